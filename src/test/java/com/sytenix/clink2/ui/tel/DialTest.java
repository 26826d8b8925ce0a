package com.sytenix.clink2.ui.tel;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;
import com.sytenix.stub.StubBackend;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Dialling from the keypad: the two-leg call, in-call controls, hang-up and the error paths. */
public class DialTest extends TelTestSupport {

    @Test
    public void aTwoLegCallIsPlacedControlledAndHungUp() {
        TelFragment tel = openTel("1002", false);
        GateWayActivity page = dial(tel, "13900009999");
        waitUntil("the call", () -> backend.last("POST", "/api/call/preview_out_call") != null);
        StubBackend.Request call = backend.last("POST", "/api/call/preview_out_call");
        assertEquals("13900009999", call.param("previewOutcallTel"));
        assertEquals("4", call.param("callType"));
        assertEquals("0", call.param("isEncrypt"));
        waitUntil("the live call", () -> backend.find("liveCalls", "cno", "1002") != null);

        click(page, R.id.activity_sipgate_way_hold);
        waitUntil("hold", () -> backend.last("POST", "/api/call/hold") != null);
        click(page, R.id.checkbox_mute);
        waitUntil("mute", () -> backend.last("POST", "/api/call/mute") != null);
        assertEquals("1", backend.find("liveCalls", "cno", "1002").get("mute").getAsString());

        click(page, R.id.hangup);
        waitUntil("the hang-up", () -> backend.last("POST", "/api/call/preview_out_call_cancel") != null);
        waitUntil("the call record", () -> backend.find("liveCalls", "cno", "1002") == null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEmptyNumberIsRefusedOnTheKeypad() {
        TelFragment tel = openTel("1002", false);
        dial(tel, "");
        assertEquals("请输入电话号码", lastToast());
        assertNull(backend.last("POST", "/api/call/preview_out_call"));
    }

    @Test
    public void aRefusedCallIsReported() {
        TelFragment tel = openTel("1002", false);
        dial(tel, "12ab");
        waitUntil("the refusal", () -> ("呼叫 12ab 异常：号码格式错误").equals(lastToast()));
        assertNull(backend.find("liveCalls", "cno", "1002"));
    }
}
