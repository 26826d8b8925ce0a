/*
 * Reports whether the app may start itself in the background and opens the screen where the user
 * can change that. isAllowAutoStart asks AppOpsManager for the op through reflection and counts
 * only MODE_ALLOWED as granted. Every other route answers true: another maker, a missing service,
 * or a reflection failure. jumpStartInterface tries the vendor's auto-start screen first and falls
 * back to the app details page.
 */
package com.sytenix.clink2.util;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Background auto-start permission. Only MIUI keeps it as a separate app op (10008); on other
 * systems auto-start is not restricted this way and counts as allowed.
 */
public class OpenAutoStartUtil {
    private static final int OP_AUTO_START_XIAOMI = 10008;

    private OpenAutoStartUtil() {
    }

    public static boolean isAllowAutoStart(Context context, String packageName) {
        if (!isXiaomi()) {
            return true;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return true;
        }
        try {
            // The int-op overload is reached by reflection, so a missing method, denied access or
            // a failure inside the call all land in the catch below and read as allowed.
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object result = checkOp.invoke(appOpsManager, OP_AUTO_START_XIAOMI, Binder.getCallingUid(), packageName);
            // A result that is not an Integer, or any mode but MODE_ALLOWED (ignored, errored,
            // default), gives false.
            return result instanceof Integer && (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            LogUtils.e("isAllowAutoStart: " + e);
            return true;
        }
    }

    /**
     * Opens MIUI's auto-start manager; elsewhere, or when that screen is missing, the app's
     * details page.
     */
    public static void jumpStartInterface(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isXiaomi()) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                LogUtils.e("jumpStartInterface: " + e);
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This start has no catch, so an ActivityNotFoundException here reaches the caller.
        context.startActivity(details);
    }

    private static boolean isXiaomi() {
        // String.valueOf turns a null manufacturer into "null", and ROOT lower-casing keeps the
        // match independent of the device locale.
        return "xiaomi".equals(String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT));
    }
}
