package com.sytenix.clink2.util;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks for the comma-separated phone fields and the e-mail field of the forms.
 */
public class MatchUtil {
    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private MatchUtil() {
    }

    /**
     * Trims each comma-separated part, drops empty parts and repeats, and joins the rest with ','.
     * " 1, 2,,1" gives "1,2"; null gives "".
     */
    public static String handleDistinct(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        Set<String> parts = new LinkedHashSet<>();
        for (String part : value.split(",")) {
            String trimmed = part.trim();
            if (trimmed.length() > 0) {
                parts.add(trimmed);
            }
        }
        return TextUtils.join(",", parts);
    }

    /**
     * True when every comma-separated part is a mobile or fixed-line number.
     */
    public static boolean isAllMobile(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (String part : value.split(",")) {
            String trimmed = part.trim();
            if (!PhoneNumberUtil.isCellPhone(trimmed) && !PhoneNumberUtil.isFixedPhone(trimmed)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMail(String value) {
        return !TextUtils.isEmpty(value) && MAIL.matcher(value.trim()).matches();
    }
}
