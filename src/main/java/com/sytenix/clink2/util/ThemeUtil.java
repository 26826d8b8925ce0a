package com.sytenix.clink2.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look for each screen.
 */
public class ThemeUtil {

    private ThemeUtil() {
    }

    /**
     * Dark status-bar icons on a light bar when blackText is true (Android 6 and later), light
     * icons otherwise. A backgroundColor of 0 leaves the bar white for dark icons and keeps the
     * theme's colour for light ones; any other value is used as the bar colour.
     */
    public static void statusBarLightMode(Activity activity, boolean blackText, int backgroundColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (blackText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
        if (backgroundColor != 0) {
            window.setStatusBarColor(backgroundColor);
        } else if (blackText) {
            window.setStatusBarColor(Color.WHITE);
        }
    }
}
