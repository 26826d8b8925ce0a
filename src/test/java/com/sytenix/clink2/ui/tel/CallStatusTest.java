/*
 * Drives the Tel tab's status label in two ways: through the status popup, and through a push on
 * the default EventBus. It checks the label, the toast and the request the backend received. Both
 * tests wait for the idle label before acting, so a later change cannot be confused with the
 * initial load.
 */
package com.sytenix.clink2.ui.tel;

import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.bean.CallStatusEvent;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Agent call status on the Tel tab: shown, set idle or paused with a reason, live updates. */
public class CallStatusTest extends TelTestSupport {

    /**
     * Reads the status label inside the fragment's view, so it only works once openTel has created
     * that view.
     */
    private static String label(TelFragment tel) {
        return ((TextView) tel.getView().findViewById(R.id.fr_session_con_status)).getText().toString();
    }

    @Test
    public void theAgentPausesWithAReasonAndGoesIdleAgain() {
        TelFragment tel = openTel("1001");
        // The status request must have gone out before the label can be expected to show the
        // fetched status.
        waitUntil("the status", () -> backend.last("GET", "/api/client/call_status") != null);
        waitUntil("the idle status", () -> "空闲".equals(label(tel)));

        // Tapping the timer view opens the status choices that choosePopupItem then picks from.
        tel.getView().findViewById(R.id.viewTimer).performClick();
        choosePopupItem("小休");
        waitUntil("the paused status", () -> "小休".equals(label(tel)));
        assertEquals("状态已切换为：小休", lastToast());
        // The pause request carries the chosen item's text as its description, so the picked label
        // and the sent reason must match.
        assertEquals("小休", backend.last("POST", "/api/call_status/pause").json().get("description").getAsString());

        tel.getView().findViewById(R.id.viewTimer).performClick();
        choosePopupItem("空闲");
        waitUntil("the idle status", () -> "空闲".equals(label(tel)));
        assertEquals("状态已切换为：空闲", lastToast());
        // Returning to idle goes through the unpause endpoint rather than pause, with the same
        // description rule.
        assertEquals("空闲", backend.last("POST", "/api/call_status/unpause").json().get("description").getAsString());
    }

    @Test
    public void aCallStatusPushUpdatesTheLabel() {
        TelFragment tel = openTel("1002");
        waitUntil("the idle status", () -> "空闲".equals(label(tel)));
        // The label must follow a status event posted on the default EventBus; idle() lets the
        // subscriber run before the label is read.
        EventBus.getDefault().post(new CallStatusEvent("通话中", "BUSY"));
        idle();
        assertEquals("通话中", label(tel));
    }
}
