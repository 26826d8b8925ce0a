/*
 * Builds and posts app notifications and cancels them by id. setNotification stores the system
 * NotificationManager in a static field and creates the message channel on Android O and later. It
 * then picks a tap target: MainActivity with an index extra for "appRemind" messages, otherwise
 * SplashActivity. It builds the notification, on one manufacturer's devices sets a message count
 * on it by reflection, and posts it with tag as its id. The static cleanMsgNotify methods rely on
 * that stored manager, so they do nothing until setNotification has run at least once in the
 * process.
 */
package com.sytenix.clink2.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.sytenix.clink2.R;
import com.sytenix.clink2.service.BadgeIntentService;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.SplashActivity;
import com.sytenix.clink2.ui.session.model.response.ClinkMessageBean;
import com.sytenix.clink2.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Notify {

    public static int RECEIVE_MESSAGE_TAG_ID = 1001;
    public static int RECEIVE_PUSH_MESSAGE_TAG_ID = 1002;

    /**
     * Shared by every instance and by the static cancel methods. It is assigned only inside
     * setNotification, so it stays null until the first notification is posted.
     */
    private static NotificationManager manager;
    /**
     * Put under the "index" extra when an "appRemind" message opens MainActivity.
     */
    public final static int INDEX_ORDER = 2;
    private Context context;
    private Notification notification;

    public Notify(Context context) {
        this.context = context;
    }

    /**
     * tag is both the notification id and, for "appRemind" messages, the PendingIntent request
     * code. count only feeds the log and the reflected message count. clinkMessageBean may be
     * null, as BadgeIntentService passes, and then the tap opens the splash screen.
     */
    public void setNotification(String title, String message, ClinkMessageBean clinkMessageBean, int tag, int count) {
        //获取NotificationManager实例
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("com.sytenix.clink2",
                    "聊天消息", NotificationManager.IMPORTANCE_HIGH);
            // Only the badge notification (id 5555) turns on badges and public lock-screen
            // visibility. Every call uses the same channel id, and Android keeps these settings on
            // a channel that already exists, so whichever call creates the channel first decides
            // them.
            if (tag == BadgeIntentService.NOTIFY_MESSAGE_ID) {
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(mChannel);
        }
        //跳转意图
        PendingIntent intent;
        if (clinkMessageBean != null && "appRemind".equals(clinkMessageBean.getEvent())) {
            Intent originalIntent = new Intent(context, MainActivity.class);
            originalIntent.putExtra("index", INDEX_ORDER);
            originalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_CANCEL_CURRENT with the tag as request code replaces any earlier PendingIntent
            // for the same tag, so the extras are always the current ones.
            intent = PendingIntent.getActivity(context, tag, originalIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent originalIntent = new Intent(context, SplashActivity.class);
            originalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with only the immutability flag, so every other notification shares
            // one PendingIntent to the splash screen.
            intent = PendingIntent.getActivity(context, 0, originalIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        //创建 通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)                     //创建通知的样式
                .setContentTitle(title)
                .setChannelId("com.sytenix.clink2")
                .setContentText(message)
                .setContentIntent(intent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0, 1000, 1000, 1000})
                .setLights(0xff00ff00, 1000, 2000)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher);

        notification = builder.build();
        LogUtils.i("setNotification: " + count);
        // The count is set on the notification's extraNotification object by reflection. Any
        // exception, such as a missing field or method, is only logged, and the notification is
        // still posted.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, count);
            } catch (Exception e) {
                LogUtils.i("setNotification: " + e.toString());
                //ignore
            }
        }
        // Posting again with the same tag replaces this notification, and cleanMsgNotify with that
        // id removes it.
        manager.notify(tag, notification);
    }

    /**
     * 延迟清除指定id的消息通知
     */
    public synchronized static void cleanMsgNotify(String tag, final int id) {
        // The tag string is not used. The cancel is posted to run 100 ms later on a Handler bound
        // to the calling thread's Looper, so the caller must be on a thread that has one.
        if (manager == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.cancel(id);
            }
        }, 100);
    }

    /**
     * Cancels at once on the calling thread. Like the delayed form, it does nothing before the
     * first setNotification call.
     */
    public synchronized static void cleanMsgNotify(int id) {
        if (manager == null) {
            return;
        }
        manager.cancel(id);
    }
}
