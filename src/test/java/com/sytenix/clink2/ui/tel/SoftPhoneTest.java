/*
 * Tests the soft-phone path. After openTel with one argument, the app registers over SIP through
 * WebSocket messages to the gateway, and calls go through the gateway instead of the two-leg
 * request. What the app sent is read from the backend's received WS frames on /janus. Private
 * fields are read by reflection: the service's isAccepted flag marks an answered call, and
 * TiPhone's sipHandle holds the PeerConnection used for keypad tones. Further tests cover speaker
 * and tones, a far-end hang-up, a gateway restart, and a registration that fails after the
 * password changes.
 */
package com.sytenix.clink2.ui.tel;

import com.google.gson.JsonObject;
import com.sytenix.clink2.R;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;
import com.sytenix.janussdk.plugin.TiPhone;
import com.sytenix.janussdk.watch.HttpParameterUtils;
import com.sytenix.stub.StubBackend;

import org.junit.Test;
import org.webrtc.PeerConnection;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The soft phone: log-in with the Janus gateway stand-in on app log-in, a call through it, and a refused log-in. */
public class SoftPhoneTest extends TelTestSupport {

    /** The plugin requests (message bodies) the soft phone sent to the gateway, oldest first. */
    private static List<JsonObject> sipRequests(String request) {
        // Keeps only WebSocket frames on /janus whose janus field is message and whose
        // body.request equals the given name, such as register or call. The whole message is
        // returned so callers can read both body and jsep.
        return backend.received().stream().filter(r -> r.method.equals("WS") && r.path.equals("/janus"))
                .map(StubBackend.Request::json)
                .filter(m -> "message".equals(m.get("janus").getAsString())
                        && request.equals(m.getAsJsonObject("body").get("request").getAsString()))
                .collect(Collectors.toList());
    }

    private static boolean sent(String janus) {
        // True once any WebSocket frame with the given janus type, such as hangup, has been
        // received.
        return backend.received().stream().anyMatch(r -> r.method.equals("WS")
                && janus.equals(r.json().get("janus").getAsString()));
    }

    @Test
    public void theSoftPhoneRegistersOnLogInAndCallsThroughTheGateway() throws Exception {
        TelFragment tel = openTel("1002");
        waitUntil("the soft-phone registration", () -> TiPhone.getInstance().getLoginStatusFromSp());
        // The first register body carries the SIP username built from the cno and a domain, and
        // the password as its SHA-256 hash rather than in plain text.
        JsonObject register = sipRequests("register").get(0).getAsJsonObject("body");
        assertEquals("sip:1002@7000001", register.get("username").getAsString());
        assertEquals(HttpParameterUtils.getSHA256StrJava("agent123"), register.get("secret").getAsString());

        // The rest of the test expects the call to go through the gateway, which requires
        // soft-phone calling to be on.
        assertTrue("soft-phone calls are on after the phone binding", User.get().isSoftCallOut());
        GateWayActivity page = dial(tel, "13900008888");
        waitUntil("the call offer", () -> !sipRequests("call").isEmpty());
        JsonObject call = sipRequests("call").get(0);
        // The call goes to the dialled number at the same SIP domain as the registration, with an
        // SDP offer in jsep.
        assertEquals("sip:13900008888@7000001", call.getAsJsonObject("body").get("uri").getAsString());
        assertEquals("offer", call.getAsJsonObject("jsep").get("type").getAsString());
        // The app also reports the call to the backend through the voip_call request.
        assertTrue(backend.last("POST", "/api/call/voip_call") != null);
        // isAccepted is private to the service, so it is read by reflection on every check of the
        // wait.
        Field accepted = telService.getClass().getDeclaredField("isAccepted");
        accepted.setAccessible(true);
        waitUntil("the answer", () -> {
            try {
                return accepted.getBoolean(telService);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        click(page, R.id.hangup);
        waitUntil("the hang-up at the gateway", () -> sent("hangup"));
        // The page is already finishing by the time the hangup frame is seen.
        assertTrue(page.isFinishing());
        // No two-leg request is made on the soft-phone path.
        assertTrue(backend.last("POST", "/api/call/preview_out_call") == null);
    }

    /** Logs 1002 in, waits for the soft phone's registration and dials; returns the answered call's page. */
    private GateWayActivity answeredCall() {
        TelFragment tel = openTel("1002");
        waitUntil("the soft-phone registration", () -> TiPhone.getInstance().getLoginStatusFromSp());
        GateWayActivity page = dial(tel, "13900008888");
        waitUntil("the answer", () -> {
            try {
                // field() throws a checked exception that the wait condition cannot throw, so it
                // is wrapped in an unchecked one.
                return (Boolean) field(telService, "isAccepted");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return page;
    }

    /** Reads a private field of the object, e.g. the soft phone's SIP handle. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only looks at the object's runtime class, not its superclasses, so a
        // field declared on a parent class throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void speakerAndKeypadTonesGoToTheAnsweredSoftPhoneCall() throws Exception {
        GateWayActivity page = answeredCall();

        click(page, R.id.checkbox_speaker);
        android.media.AudioManager audio = (android.media.AudioManager) page.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The speaker checkbox switches the system AudioManager's speakerphone on here, and the
        // second click below switches it off.
        assertTrue(audio.isSpeakerphoneOn());

        click(page, R.id.iv_call_keyboard);
        click(page, R.id.bt_num_5);
        // The PeerConnection is reached through TiPhone's sipHandle and then its pc field. The
        // first sender's DTMF tones show that the digit went into the call.
        PeerConnection connection = (PeerConnection) field(field(TiPhone.getInstance(), "sipHandle"), "pc");
        assertEquals("5", connection.getSenders().get(0).dtmf().tones());
        click(page, R.id.bt_jing);
        // The digits are also echoed on the call page: 5 then # reads 5#.
        assertEquals("5#", ((android.widget.TextView) page.findViewById(R.id.tv_phone_num)).getText().toString());
        click(page, R.id.checkbox_speaker);
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void aHangUpAtTheFarEndClosesTheCallPage() {
        GateWayActivity page = answeredCall();
        // The backend ends the call from the far end, found by the dialled number.
        backend.farEndHangsUp("13900008888");
        waitUntil("the call page to close", page::isFinishing);
        assertEquals("对方挂断", lastToast());
    }

    @Test
    public void aLostGatewayEndsTheCallAndIsShown() {
        GateWayActivity page = answeredCall();

        // A gateway restart drops both the live call and the registration: the page closes, a
        // toast is shown, and the soft phone reports that it is logged out.
        backend.restartGateway();
        waitUntil("the call page to close", page::isFinishing);
        assertEquals("通话结束", lastToast());
        assertFalse(TiPhone.getInstance().getLoginStatusFromSp());
    }

    @Test
    public void aRefusedSoftPhoneLogInClosesTheCallPage() {
        TelFragment tel = openTel("1002");
        waitUntil("the soft-phone registration", () -> TiPhone.getInstance().getLoginStatusFromSp());
        // The agent's password is changed elsewhere and the gateway drops the registration.
        for (com.google.gson.JsonElement account : backend.data().getAsJsonArray("accounts")) {
            if ("1002".equals(account.getAsJsonObject().get("cno").getAsString())) {
                account.getAsJsonObject().addProperty("password", "changed-elsewhere");
            }
        }
        backend.restartGateway();
        waitUntil("the registration to end", () -> !TiPhone.getInstance().getLoginStatusFromSp());

        // Dialling without a registration makes a fresh register attempt, hence at least two
        // register messages, and closes the page without any call message.
        GateWayActivity page = dial(tel, "13900008888");
        waitUntil("the call page to close", page::isFinishing);
        assertTrue(sipRequests("register").size() >= 2);
        assertTrue("no call without a registration", sipRequests("call").isEmpty());
        assertFalse(TiPhone.getInstance().getLoginStatusFromSp());
    }
}
