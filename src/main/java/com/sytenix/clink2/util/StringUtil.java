package com.sytenix.clink2.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * Null and "" are empty; whitespace is not.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Removes leading whitespace only, e.g. "  a b " gives "a b ". Null stays null.
     */
    public static String trimLeft(String text) {
        if (text == null) {
            return null;
        }
        int start = 0;
        while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        return text.substring(start);
    }

    /**
     * Joins the items with the separator, e.g. ["1", "2"] and ',' give "1,2". Null or empty gives "".
     */
    public static String buildString(List<String> items, char separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static String buildString(String[] items, char separator) {
        List<String> list = new ArrayList<>();
        if (items != null) {
            for (String item : items) {
                list.add(item);
            }
        }
        return buildString(list, separator);
    }

    /**
     * Values that occur more than once, each listed once, in order of first repeat; blank values
     * are skipped. ["1", "2", "1", "1"] gives ["1"].
     */
    public static ArrayList<String> checkRepeat(String[] values) {
        Set<String> seen = new LinkedHashSet<>();
        Set<String> repeated = new LinkedHashSet<>();
        if (values != null) {
            for (String value : values) {
                if (value == null || value.trim().length() == 0) {
                    continue;
                }
                if (!seen.add(value)) {
                    repeated.add(value);
                }
            }
        }
        return new ArrayList<>(repeated);
    }
}
