package com.sytenix.janussdk.watch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for request parameters, e.g. a password sent as its SHA-256 instead of in plain text.
 */
public class HttpParameterUtils {

    /**
     * SHA-256 of the UTF-8 bytes as 64 lower-case hex digits.
     */
    public static String getSHA256StrJava(String text) {
        return digest("SHA-256", text);
    }

    /**
     * SHA-512 of the UTF-8 bytes as 128 lower-case hex digits.
     */
    public static String getSHA512StrJava(String text) {
        return digest("SHA-512", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides SHA-256 and SHA-512.
            throw new IllegalStateException(e);
        }
    }
}
