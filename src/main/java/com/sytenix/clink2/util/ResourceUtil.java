/*
 * Overrides the display metrics so the screen width always equals 380 density-independent units.
 */
package com.sytenix.clink2.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ResourceUtil {
    /**
     * 开启系统自适应屏幕
     *
     * @param resources
     */
    public static void initSystemSize(final Resources resources) {
        final DisplayMetrics dm = resources.getDisplayMetrics();
        // Example: a width of 1080 px gives a density of about 2.842 and a densityDpi of 454.
        final float targetDensity = dm.widthPixels / 380f;
        dm.density = targetDensity;
        dm.scaledDensity = targetDensity;
        dm.densityDpi = (int) (160 * targetDensity);
    }
}
