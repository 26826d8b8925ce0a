/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * PushMessageReceiver turns a push broadcast (extras "targetId" and "pushContent"; action ending in
 * ".CLICKED" for a tap) into the arrived or clicked callback. */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("targetId"),
                intent.getStringExtra("pushContent"));
        String action = intent.getAction();
        if (action != null && action.endsWith(".CLICKED")) {
            onNotificationMessageClicked(context, PushType.RONG, message);
        } else {
            onNotificationMessageArrived(context, PushType.RONG, message);
        }
    }
}
