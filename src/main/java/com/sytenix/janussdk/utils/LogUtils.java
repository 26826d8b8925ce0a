package com.sytenix.janussdk.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Log output of the soft-phone SDK under one tag. Info and debug lines are written only while
 * debug is on (TiPhone.setDebug); errors are always written.
 */
public class LogUtils {
    private static final String TAG = "TiPhone";
    private static volatile boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /**
     * Formats the arguments into the message with String.format, e.g. d("%s,%s", "1", 1000).
     */
    public static void d(String format, Object... args) {
        if (debug) {
            Log.d(TAG, String.format(Locale.US, format, args));
        }
    }

    /**
     * A Throwable is logged with its stack trace; anything else by its string form.
     */
    public static void e(Object message) {
        if (message instanceof Throwable) {
            Log.e(TAG, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
