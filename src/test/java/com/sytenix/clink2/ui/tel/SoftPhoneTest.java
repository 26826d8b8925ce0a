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
        return backend.received().stream().filter(r -> r.method.equals("WS") && r.path.equals("/janus"))
                .map(StubBackend.Request::json)
                .filter(m -> "message".equals(m.get("janus").getAsString())
                        && request.equals(m.getAsJsonObject("body").get("request").getAsString()))
                .collect(Collectors.toList());
    }

    private static boolean sent(String janus) {
        return backend.received().stream().anyMatch(r -> r.method.equals("WS")
                && janus.equals(r.json().get("janus").getAsString()));
    }

    @Test
    public void theSoftPhoneRegistersOnLogInAndCallsThroughTheGateway() throws Exception {
        TelFragment tel = openTel("1002");
        waitUntil("the soft-phone registration", () -> TiPhone.getInstance().getLoginStatusFromSp());
        JsonObject register = sipRequests("register").get(0).getAsJsonObject("body");
        assertEquals("sip:1002@7000001", register.get("username").getAsString());
        assertEquals(HttpParameterUtils.getSHA256StrJava("agent123"), register.get("secret").getAsString());

        assertTrue("soft-phone calls are on after the phone binding", User.get().isSoftCallOut());
        GateWayActivity page = dial(tel, "13900008888");
        waitUntil("the call offer", () -> !sipRequests("call").isEmpty());
        JsonObject call = sipRequests("call").get(0);
        assertEquals("sip:13900008888@7000001", call.getAsJsonObject("body").get("uri").getAsString());
        assertEquals("offer", call.getAsJsonObject("jsep").get("type").getAsString());
        assertTrue(backend.last("POST", "/api/call/voip_call") != null);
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
        assertTrue(page.isFinishing());
        assertTrue(backend.last("POST", "/api/call/preview_out_call") == null);
    }

    /** Reads a private field of the object, e.g. the soft phone's SIP handle. */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void speakerAndKeypadTonesGoToTheAnsweredSoftPhoneCall() throws Exception {
        TelFragment tel = openTel("1002");
        waitUntil("the soft-phone registration", () -> TiPhone.getInstance().getLoginStatusFromSp());
        GateWayActivity page = dial(tel, "13900008888");
        waitUntil("the answer", () -> {
            try {
                return (Boolean) field(telService, "isAccepted");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        click(page, R.id.checkbox_speaker);
        android.media.AudioManager audio = (android.media.AudioManager) page.getSystemService(android.content.Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());

        click(page, R.id.iv_call_keyboard);
        click(page, R.id.bt_num_5);
        PeerConnection connection = (PeerConnection) field(field(TiPhone.getInstance(), "sipHandle"), "pc");
        assertEquals("5", connection.getSenders().get(0).dtmf().tones());
        click(page, R.id.bt_jing);
        assertEquals("5#", ((android.widget.TextView) page.findViewById(R.id.tv_phone_num)).getText().toString());
        click(page, R.id.checkbox_speaker);
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void aRefusedSoftPhoneLogInIsNotRegistered() {
        openTel("1002");
        waitUntil("the soft-phone registration", () -> TiPhone.getInstance().getLoginStatusFromSp());
        TiPhone.getInstance().loginTiPhone(backend.url(), "7000001", "1002", "wrong", "", "", true,
                new com.sytenix.janussdk.plugin.TiPhoneManagerCallBacks() {
                    @Override
                    public void onError(String errorInfo) {
                    }

                    @Override
                    public void onNext(com.sytenix.janussdk.bean.LoginResultBean result) {
                        refused[0] = result.getCode();
                    }
                });
        waitUntil("the refusal", () -> refused[0] != 0);
        assertFalse(TiPhone.getInstance().getLoginStatusFromSp());
        assertTrue(refused[0] != 200);
    }

    private final int[] refused = new int[1];
}
