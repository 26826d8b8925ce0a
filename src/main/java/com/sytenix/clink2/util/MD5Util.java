/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the result as a lowercase hex string of
 * 32 characters. If MD5 is not available it returns an empty string.
 */
package com.sytenix.clink2.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String encode(String input) {
        byte[] encrypt = null;
        try {
            encrypt = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException ignored) {
        }
        if (encrypt == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(encrypt.length * 2);
        for (byte e : encrypt) {
            // Masking turns the signed byte into 0 to 255, e.g. -1 becomes 255 ("ff"); values
            // below 16 get a leading zero, so 10 gives "0a" and each byte always adds two
            // characters.
            final int d = (e & 0xff);
            if (d < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(d));
        }
        return sb.toString();
    }
}
