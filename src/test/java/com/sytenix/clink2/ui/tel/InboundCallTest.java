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

    private static void push(String action, String code) {
        String json = "{\"clinkType\":\"call\",\"event\":\"" + action + "\",\"action\":\"" + action + "\",\"code\":\"" + code + "\"}";
        RongIMClient.getInstance().receiveMessage(Message.obtain("system", Conversation.ConversationType.PRIVATE, TextMessage.obtain(json)));
        idle();
    }

    @Test
    public void anInboundCallOpensTheCallPageAndItsHangUpClosesIt() {
        openTel("1002", false);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null
                && !LocalService.class.getName().equals(intent.getComponent().getClassName())) {
            // other services
        }
        Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1);
        waitUntil("the IM connection", () -> RongIMClient.getInstance().isHeartBeatRunning());
        nextStarted();

        // A customer calls the hotline and is put through to the agent.
        JsonObject call = new JsonObject();
        call.addProperty("cno", "1002");
        call.addProperty("mainUniqueId", "in-1");
        call.addProperty("uniqueId", "in-1");
        call.addProperty("type", "cdrIb");
        call.addProperty("customerNumber", "13900000001");
        call.addProperty("customerNumberEncrypt", "ENC13900000001");
        backend.add("liveCalls", call);
        push("ringingIb", "RINGING");
        Intent page = waitForStarted("the call page");
        assertEquals(GateWayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("13900000001", page.getStringExtra("PHONE_NUM"));
        assertFalse(page.getBooleanExtra("TYPE_IS_OUT", true));
        GateWayActivity gate = launch(GateWayActivity.class, page);

        backend.collection("liveCalls").remove(call);
        push("hangup", "IDLE");
        waitUntil("the call page closed", gate::isFinishing);
        assertTrue(backend.received().stream().filter(r -> r.path.equals("/api/client/agent_online")).count() >= 2);
    }
}
