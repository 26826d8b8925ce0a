package com.sytenix.clink2.util;

import android.util.Log;

import java.util.Locale;

/**
 * App log under one tag. Messages may be any object (printed with String.valueOf) or a format
 * string with arguments, e.g. d("%s,%s", a, b).
 */
public class LogUtils {
    private static final String TAG = "sytenix";

    private LogUtils() {
    }

    public static void i(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    /**
     * Logs the throwable with its stack trace.
     */
    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        return String.format(Locale.getDefault(), format, args);
    }
}
