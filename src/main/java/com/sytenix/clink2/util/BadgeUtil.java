package com.sytenix.clink2.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sytenix.clink2.service.BadgeIntentService;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Launcher icon unread count.
 */
public class BadgeUtil {

    private BadgeUtil() {
    }

    /**
     * A count of 0 or less removes the badge. Launchers without badge support ignore it. Xiaomi's
     * launcher takes the count only from a notification, so there BadgeIntentService posts the
     * unread-count notification instead (Notify sets its message count).
     */
    public static void setBadgeCount(Context context, int count) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            context.startService(new Intent(context, BadgeIntentService.class).putExtra(BadgeIntentService.BADGE_COUNT, count));
        } else if (count > 0) {
            ShortcutBadger.applyCount(context.getApplicationContext(), count);
        } else {
            ShortcutBadger.removeCount(context.getApplicationContext());
        }
    }
}
