/*
 * Exercises dialling from the Tel tab keypad on the two-leg path, which openTel selects with false
 * as its second argument. The tests cover a call that is placed, held, muted and hung up; an empty
 * number; a number that is refused; and leaving the call page mid-call. Each test checks the
 * backend's recorded requests and its liveCalls collection, found by the agent's cno, to see what
 * the app sent and whether a call is live. The floating-window test counts the views in
 * Robolectric's shadow window manager before and after leaving the page.
 */
package com.sytenix.clink2.ui.tel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;
import com.sytenix.stub.StubBackend;

import org.junit.Test;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Dialling from the keypad: the two-leg call, in-call controls, hang-up and the error paths. */
public class DialTest extends TelTestSupport {

    @Test
    public void aTwoLegCallIsPlacedControlledAndHungUp() {
        TelFragment tel = openTel("1002", false);
        GateWayActivity page = dial(tel, "13900009999");
        waitUntil("the call", () -> backend.last("POST", "/api/call/preview_out_call") != null);
        StubBackend.Request call = backend.last("POST", "/api/call/preview_out_call");
        assertEquals("13900009999", call.param("previewOutcallTel"));
        // The fixed callType and isEncrypt values pin down which kind of call the keypad places.
        assertEquals("4", call.param("callType"));
        assertEquals("0", call.param("isEncrypt"));
        // The in-call controls are only tried once the backend holds a live call for cno 1002, so
        // they act on a live call.
        waitUntil("the live call", () -> backend.find("liveCalls", "cno", "1002") != null);

        click(page, R.id.activity_sipgate_way_hold);
        waitUntil("hold", () -> backend.last("POST", "/api/call/hold") != null);
        click(page, R.id.checkbox_mute);
        waitUntil("mute", () -> backend.last("POST", "/api/call/mute") != null);
        // Mute is checked in the live call's record, whose mute field must read as the string 1.
        assertEquals("1", backend.find("liveCalls", "cno", "1002").get("mute").getAsString());

        click(page, R.id.hangup);
        waitUntil("the hang-up", () -> backend.last("POST", "/api/call/preview_out_call_cancel") != null);
        // The removal of the live call record is awaited before the page's close.
        waitUntil("the call record", () -> backend.find("liveCalls", "cno", "1002") == null);
        waitUntil("the call page to close", page::isFinishing);
    }

    @Test
    public void anEmptyNumberIsRefusedOnTheKeypad() {
        TelFragment tel = openTel("1002", false);
        // An empty number must be refused on the client, with a toast and no call request at all.
        dial(tel, "");
        assertEquals("请输入电话号码", lastToast());
        assertNull(backend.last("POST", "/api/call/preview_out_call"));
    }

    @Test
    public void aRefusedCallIsReported() {
        TelFragment tel = openTel("1002", false);
        dial(tel, "12ab");
        // The refusal toast names the dialled number, and no live call is created for the agent.
        waitUntil("the refusal", () -> ("呼叫 12ab 异常：号码格式错误").equals(lastToast()));
        assertNull(backend.find("liveCalls", "cno", "1002"));
    }

    @Test
    public void leavingTheCallPageMidCallShowsTheFloatingWindowWhichReopensIt() {
        TelFragment tel = openTel("1002", false);
        GateWayActivity page = dial(tel, "13900009999");
        waitUntil("the live call", () -> backend.find("liveCalls", "cno", "1002") != null);
        // The shadow window manager lists the views added to it, so a new overlay shows up as one
        // more entry.
        ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(page.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();

        click(page, R.id.activity_gate_way_leave);
        // The call page is paused by hand after the leave click, before the window count is
        // checked.
        callPage.pause();
        idle();
        assertEquals("the floating window", before + 1, windows.getViews().size());
        View window = windows.getViews().get(windows.getViews().size() - 1);
        // The window's text1 is filled later, so the test waits for it to be non-empty instead of
        // reading it at once.
        waitUntil("the call text", () -> !((TextView) window.findViewById(android.R.id.text1)).getText().toString().isEmpty());

        // Tapping the window must start the call page again and remove the window, bringing the
        // count back to its earlier value.
        window.performClick();
        idle();
        Intent reopened = waitForStarted("the call page again");
        assertEquals(GateWayActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(before, windows.getViews().size());
    }
}
