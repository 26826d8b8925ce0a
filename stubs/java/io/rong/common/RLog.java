/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * RLog writes the SDK's log lines to the Android log. */
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
