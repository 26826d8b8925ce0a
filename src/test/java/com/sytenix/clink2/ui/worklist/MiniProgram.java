package com.sytenix.clink2.ui.worklist;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;


import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the work-order mini-program's part through the DCloud stand-in, and taps MainActivity's
 * bottom tabs the way a user does.
 */
final class MiniProgram {

    static final String APP_ID = "__UNI__53B03D7";
    static final String EVENT = "ticket-miniprogram-event";

    private MiniProgram() {
    }


    /** The mini-program open in the host, or null. */
    static IUniMP opened() {
        return DCUniMPSDK.getInstance().getOpenedUniMP(APP_ID);
    }

    /** The mini-program sends a ticket event, its value (if any) as a JSON string. */
    static void send(String eventName, JSONObject eventValue) throws JSONException {
        JSONObject data = new JSONObject().put("eventName", eventName);
        if (eventValue != null) {
            data.put("eventValue", eventValue.toString());
        }
        DCUniMPSDK.getInstance().sendUniMPEvent(APP_ID, EVENT, data);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.activity_main_tablayout);
    }

    /** Taps the bottom tab with this title and returns its position. */
    static int tapTab(MainActivity main, String title) {
        TabLayout tabs = tabs(main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (title.contentEquals(tab.getText())) {
                tab.view.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return i;
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
