package com.sytenix.clink2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * App-level helpers.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Starts the launcher activity in a fresh task and ends this process, so values read once at
     * class load (such as the server URLs of the chosen environment) are read again.
     */
    public static void restartApp(Activity activity) {
        Context context = activity.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * A mainland mobile number, e.g. 13812345678.
     */
    public static boolean isMobile(String number) {
        return PhoneNumberUtil.isCellPhone(number);
    }
}
