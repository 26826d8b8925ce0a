/*
 * Keeps a single unread-count notification up to date on a worker thread. Each intent first
 * cancels the notification with id 5555. If the BADGE_COUNT extra is positive, it then posts a new
 * one whose text and reflected message count carry that number.
 */
package com.sytenix.clink2.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.sytenix.clink2.R;
import com.sytenix.clink2.push.Notify;

public class BadgeIntentService extends IntentService {

    public final static String BADGE_COUNT = "BADGE_COUNT";
    /**
     * Id of the unread-count notification; Notify also checks this value to enable badges on the
     * channel.
     */
    public final static int NOTIFY_MESSAGE_ID = 5555;

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            int count = intent.getIntExtra(BADGE_COUNT, 0);
            Notify notify = new Notify(getApplicationContext());
            // Cancels immediately. Notify's manager is set only by setNotification, so on the
            // first run in a process this does nothing.
            Notify.cleanMsgNotify(NOTIFY_MESSAGE_ID);
            // A missing or zero count (the default is 0) leaves the notification cleared, so
            // sending BADGE_COUNT 0 just removes it.
            if (count > 0) {
                notify.setNotification(getString(R.string.app_name),
                        getString(R.string.notify_unread_message_count, count),
                        null, NOTIFY_MESSAGE_ID, count);

            }
        }
    }
}
