package com.sytenix.janussdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class MainThreadUtil {
    private static volatile MainThreadUtil instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadUtil() {
    }

    public static MainThreadUtil getInstance() {
        if (instance == null) {
            synchronized (MainThreadUtil.class) {
                if (instance == null) {
                    instance = new MainThreadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
