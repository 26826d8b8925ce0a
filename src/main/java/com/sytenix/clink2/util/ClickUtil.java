package com.sytenix.clink2.util;

import android.os.SystemClock;

/**
 * App-wide tap debounce: a tap counts only when at least MIN_CLICK_DELAY_TIME has passed since the
 * last counted one.
 */
public class ClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 500L;
    private static long lastClickTime = 0L;

    private ClickUtil() {
    }

    public static synchronized boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
