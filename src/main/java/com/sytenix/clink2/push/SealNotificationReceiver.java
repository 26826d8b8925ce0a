/*
 * Handles callbacks from the Rong push library. On arrival it only logs the message as JSON, when
 * one is given, and returns false. On a tap it clears notification id 1002, opens MainActivity in
 * a new task and returns true.
 */
package com.sytenix.clink2.push;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.util.LogUtils;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        if (pushNotificationMessage != null) {
            Gson gson = new Gson();
            LogUtils.i("onNotificationMessageArrived: 收到push消息" + gson.toJson(pushNotificationMessage));
        }
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        LogUtils.i("onNotificationMessageClicked: 点击push消息");
        // Uses the delayed cancel, which needs a Looper on this thread and is skipped if Notify
        // has posted nothing in this process.
        Notify.cleanMsgNotify("", Notify.RECEIVE_PUSH_MESSAGE_TAG_ID);
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
