package com.sytenix.clink2.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the values SPUtil stores under "JNI_" keys and decodes them again. The former native
 * library is replaced by a plain, keyless encoding: decrypt(encrypt(s)) gives s back.
 */
public class JniTool {

    private JniTool() {
    }

    /**
     * Null or empty text is stored as "".
     */
    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Text that is not in the stored form (empty, or never encoded) gives "".
     */
    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
