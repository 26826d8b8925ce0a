/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * RongPushClient clears the app's notifications and keeps whether push is stopped. */
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static boolean pushStopped;

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void cancelPushHeartBeat(Context context) {
        pushStopped = true;
    }

    public static void stopService(Context context) {
        pushStopped = true;
    }

    public static void stopRongPush(Context context) {
        pushStopped = true;
    }

    public static boolean isPushStopped() {
        return pushStopped;
    }
}
