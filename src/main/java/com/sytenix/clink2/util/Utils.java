package com.sytenix.clink2.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sytenix.clink2.App;

import java.util.List;

public class Utils {

    private Utils() {
    }

    /**
     * True when the app has a visible screen and the newest open activity is the one named
     * className.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        App app = App.getInstance();
        if (app == null || app.isAppBackground()) {
            return false;
        }
        List<Activity> activities = app.getActivities();
        if (activities == null || activities.isEmpty()) {
            return false;
        }
        Activity top = activities.get(activities.size() - 1);
        return className.equals(top.getClass().getName());
    }
}
