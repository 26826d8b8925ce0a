/*
 * Background service that, once created, posts a high-importance notification that cannot be
 * cleared and moves itself to the foreground. Tapping the notification opens the app's launch
 * activity. The service cannot be bound, and on destroy it cancels the notification by the same id
 * it was started with.
 */
package com.sytenix.janussdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

/**
 * 后台service
 */
public class JanusNotificationService extends Service {
    private final static String TAG = "NotificationService";

    /**
     * A string resource id reused as the notification id, matching startForeground, so onDestroy
     * cancels that same notification.
     */
    private int NOTIFICATION = R.string.notification_live_start;
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        //get notificationManage
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //showNotification
        showNotification();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 显示通知栏，并设置通知相关属性
     */
    private void showNotification() {
        //8.0 必须设置channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must equal the one passed to setChannelId below, or the notification
            // has no channel on 8.0 and later.
            NotificationChannel channel = new NotificationChannel(
                    "通话", "通话功能",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        //设置点击通知后的操作
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_IMMUTABLE exists from API 23, and Android 12 targets require a mutability flag on
        // every PendingIntent.
        int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // Without a launch intent the notification has no tap action.
        PendingIntent pi = intent == null ? null : PendingIntent.getActivity(this, 0, intent, piFlags);
        Notification notification;
        // The builder without a channel works on all versions, and the channel id is added
        // afterwards only on 8.0 and later.
        Notification.Builder builder = new Notification.Builder(this);
        builder.setTicker("正在通话")
                .setContentTitle(getText(R.string.notification_live_start))
                .setContentIntent(pi)
                .setContentText("正在运行");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("通话");
        }
        notification = builder.build();
        // 设为常驻通知，不会被清除
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // startForeground needs a nonzero id, and resource ids are nonzero.
        startForeground(R.string.notification_live_start, notification);
    }

    /**
     * 取消通知
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the manager fetched in onCreate.
        notificationManager.cancel(NOTIFICATION);
    }
}
