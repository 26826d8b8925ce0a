package com.sytenix.clink2.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Launcher icon unread count.
 */
public class BadgeUtil {

    private BadgeUtil() {
    }

    /**
     * A count of 0 or less removes the badge. Launchers without badge support ignore it.
     */
    public static void setBadgeCount(Context context, int count) {
        if (count > 0) {
            ShortcutBadger.applyCount(context.getApplicationContext(), count);
        } else {
            ShortcutBadger.removeCount(context.getApplicationContext());
        }
    }
}
