/*
 * Feeds call pushes to the IM client as received messages and checks that a ringing push opens the
 * call page and a hang-up push closes it. connected() logs the agent in, starts LocalService from
 * the intent the app queued, and waits for the IM heartbeat. ring() adds a live inbound call to
 * the backend before sending the ringing push, so the record already exists when the push is
 * handled. The second test clears the app's activity list to cover the case where no screen is
 * open.
 */
package com.sytenix.clink2.ui.tel;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.sytenix.clink2.service.LocalService;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Call pushes that LocalService hands to the TelService proxy open and close the call page. */
public class InboundCallTest extends TelTestSupport {

    /**
     * Builds a call push as JSON text, with the same value in event and action. It wraps the text
     * in a private TextMessage from the sender system, hands it to the IM client as received, then
     * runs queued work. For hangup and IDLE the text is
     * {"clinkType":"call","event":"hangup","action":"hangup","code":"IDLE"}.
     */
    private static void push(String action, String code) {
        String json = "{\"clinkType\":\"call\",\"event\":\"" + action + "\",\"action\":\"" + action + "\",\"code\":\"" + code + "\"}";
        RongIMClient.getInstance().receiveMessage(Message.obtain("system", Conversation.ConversationType.PRIVATE, TextMessage.obtain(json)));
        idle();
    }

    /** Logs 1002 in on the two-leg path and runs LocalService as the app starts it, connected to the IM. */
    private void connected() {
        openTel("1002", false);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Skips started services until LocalService's intent comes up; if none is left, the loop
        // ends with intent null.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null
                && !LocalService.class.getName().equals(intent.getComponent().getClassName())) {
            // other services
        }
        // Robolectric does not run started services by itself, so the service is created and given
        // a start command by hand, with flags 0 and start id 1.
        Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1);
        waitUntil("the IM connection", () -> RongIMClient.getInstance().isHeartBeatRunning());
        nextStarted();
    }

    /** A customer calls the hotline and is put through to the agent: the live call and its ringing push. */
    private static JsonObject ring(String id) {
        // The live call belongs to cno 1002 and uses the same id for mainUniqueId and uniqueId.
        JsonObject call = new JsonObject();
        call.addProperty("cno", "1002");
        call.addProperty("mainUniqueId", id);
        call.addProperty("uniqueId", id);
        call.addProperty("type", "cdrIb");
        call.addProperty("customerNumber", "13900000001");
        call.addProperty("customerNumberEncrypt", "ENC13900000001");
        // The record is added before the push, so the app finds the call already live when it
        // handles the push.
        backend.add("liveCalls", call);
        push("ringingIb", "RINGING");
        return call;
    }

    @Test
    public void anInboundCallOpensTheCallPageAndItsHangUpClosesIt() {
        connected();
        JsonObject call = ring("in-1");
        Intent page = waitForStarted("the call page");
        assertEquals(GateWayActivity.class.getName(), page.getComponent().getClassName());
        // The page gets the plain customer number, not the customerNumberEncrypt value, along with
        // TYPE_IS_OUT false. The default of true makes a missing extra fail the check.
        assertEquals("13900000001", page.getStringExtra("PHONE_NUM"));
        assertFalse(page.getBooleanExtra("TYPE_IS_OUT", true));
        GateWayActivity gate = launch(GateWayActivity.class, page);

        // The live call is removed before the hang-up push, so the backend agrees that the call
        // has ended.
        backend.collection("liveCalls").remove(call);
        push("hangup", "IDLE");
        waitUntil("the call page closed", gate::isFinishing);
        // At least two agent_online requests are expected, counted over every request received
        // during log-in and the call.
        assertTrue(backend.received().stream().filter(r -> r.path.equals("/api/client/agent_online")).count() >= 2);
    }

    @Test
    public void anInboundCallWithNoScreenOpenStartsTheMainScreenBeneathTheCallPage() {
        connected();
        // Clearing the app's activity list makes the push arrive as if no screen were open.
        com.sytenix.clink2.App.getInstance().getActivities().clear();
        ring("in-2");
        // The two started screens are compared as a set, so only their presence counts, not their
        // order.
        java.util.Set<String> started = new java.util.HashSet<>();
        started.add(waitForStarted("the first screen").getComponent().getClassName());
        started.add(waitForStarted("the second screen").getComponent().getClassName());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(com.sytenix.clink2.ui.MainActivity.class.getName(),
                GateWayActivity.class.getName())), started);
    }
}
