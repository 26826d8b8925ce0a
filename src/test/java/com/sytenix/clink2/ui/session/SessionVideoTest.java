/*
 * Covers the video features reached from the session tab and from the chat: the monitor and SMS
 * entries of the tab's more popup, the chat's video plugin with its mini-program and call choices,
 * a visitor's pushed video request, and the call screen. Pushed call events start services by
 * intent action. runStartedService takes the started intents in order until the wanted action,
 * resolves its service through the package manager and runs it, so each test pushes first and runs
 * the service second. visitorAsksForVideo seeds an rtcCalls room before its push, and answeredCall
 * builds on it. Several assertions read that first rtcCalls entry's status after the call is
 * answered, refused or hung up.
 */
package com.sytenix.clink2.ui.session;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.session.view.impl.ChooseVideoTypeDialog;
import com.sytenix.clink2.ui.session.view.impl.SessionActivity;
import com.sytenix.clink2.ui.session.view.impl.VideoCallDialog;
import com.sytenix.clink2.ui.session.view.impl.VideoMessageDialog;
import com.sytenix.clink2.ui.video.VideoCallingActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Video: the invitation SMS, a call started from the chat and the call screen. */
public class SessionVideoTest extends SessionTestBase {

    /**
     * Looks at the activity's fragments and one level of their child fragments, returning the
     * first instance of the type in that order; deeper nesting is not searched, and null means
     * none is attached yet.
     */
    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /** Taps an entry of the session tab's "more" popup (shown to live-chat leaders with video). */
    private static void more(MainActivity main, String entry) throws Exception {
        // The more button must be visible for agent 1003 before it is tapped; clickPopupText then
        // finds the entry in a popup window, skipping activity and dialog windows.
        View more = sessionTab(main).getView().findViewById(R.id.fragment_session_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        idle();
        clickPopupText(entry);
    }

    @Test
    public void theLiveChatMonitorOpensInTheWebScreen() throws Exception {
        MainActivity main = loginAs("1003");
        more(main, main.getString(R.string.monitor));
        Intent web = waitForStarted("the monitor");
        assertEquals(com.sytenix.clink2.ui.web.WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The URL must start with the monitor base plus the live_chat route.
        assertTrue(url, url.startsWith(com.sytenix.clink2.http.HttpConstants.getMonitorUrl() + "/#/?monitorType=live_chat&tSessionId="));
        // The tSessionId value must be non-empty: a URL ending in "tSessionId=" has a length equal
        // to indexOf plus 11, so the check fails.
        assertTrue(url, url.length() > url.indexOf("tSessionId=") + "tSessionId=".length());
    }

    @Test
    public void theVideoInvitationGoesBySmsToTheTypedNumber() throws Exception {
        MainActivity main = loginAs("1003");
        more(main, main.getString(R.string.video_message_title));
        waitUntil("the template", () -> dialog(main, VideoMessageDialog.class) != null);
        VideoMessageDialog sms = dialog(main, VideoMessageDialog.class);

        // Sending with no number typed must only show the mobile tip toast and make no SMS
        // request.
        sms.getView().findViewById(R.id.btnSend).performClick();
        idle();
        assertEquals(main.getString(R.string.video_message_mobile_tip), lastToast());
        assertNull(backend.last("GET", "/rtc/sendRtcSms"));

        ((EditText) sms.getView().findViewById(R.id.etMobile)).setText("13900000000");
        sms.getView().findViewById(R.id.btnSend).performClick();
        waitUntil("the sms", () -> main.getString(R.string.rtc_sms_send_success).equals(lastToast()));
        assertEquals("13900000000", backend.last("GET", "/rtc/sendRtcSms").param("tel"));
        assertEquals(1, backend.collection("rtcSms").size());
    }

    /** Opens the chat's video plugin and taps an entry (tvApp: mini-program link, tvPc: call) of the type dialog. */
    private static void chooseVideoType(SessionActivity chat, int entry) {
        // Waits for this chat's history first, so the plugin panel belongs to a loaded
        // conversation.
        waitUntil("the history", () -> chatTexts(chat).contains("您好，请问是哪款产品？"));
        click(chat, R.id.rc_plugin_toggle);
        LinearLayout plugins = (LinearLayout) chat.findViewById(R.id.rc_plugin_panel);
        View videoPlugin = null;
        // The loop keeps the last panel child whose texts contain the video call title.
        for (int i = 0; i < plugins.getChildCount(); i++) {
            if (texts(plugins.getChildAt(i)).contains(chat.getString(R.string.video_call))) {
                videoPlugin = plugins.getChildAt(i);
            }
        }
        assertNotNull("the video plugin is registered", videoPlugin);
        videoPlugin.performClick();
        idle();
        ChooseVideoTypeDialog choose = dialog(chat, ChooseVideoTypeDialog.class);
        assertNotNull(choose);
        idle();
        // The entry is looked up in the fragment's view when it has one, otherwise in the dialog's
        // window.
        View view = choose.getView() != null ? choose.getView().findViewById(entry) : choose.getDialog().findViewById(entry);
        view.performClick();
    }

    @Test
    public void aMiniProgramVideoInsertsTheInviteImageAndSendsItsLink() {
        SessionActivity chat = openChat("访客张三", true);
        chooseVideoType(chat, R.id.tvApp);

        // The mini-program choice must send type 1, and the chat's text send is the last step, so
        // the test waits on that request.
        waitUntil("the link text", () -> backend.last("POST", "/api/chat/send") != null);
        assertEquals("1", backend.last("GET", "/rtc/sendVideoApply").param("type"));
        // The invite image is fetched by the fileKey of the call the backend created, and that
        // call's url fills the small_program_tip text sent to the chat.
        String fileKey = backend.collection("rtcCalls").get(0).getAsJsonObject().get("fileKey").getAsString();
        assertEquals(fileKey, backend.last("GET", "/api/chat_media/file").param("fileKey"));
        String link = chat.getString(R.string.small_program_tip,
                backend.collection("rtcCalls").get(0).getAsJsonObject().get("url").getAsString());
        assertEquals(link, backend.last("POST", "/api/chat/send").json().get("content").getAsString());
        waitUntil("the link in the chat", () -> chatTexts(chat).contains(link));
        // The fetched image must be saved under its fileKey, and an ImageMessage whose remote Uri
        // is that file must be among the chat adapter's items.
        java.io.File saved = com.sytenix.clink2.util.FileUtils.fileIsExists(fileKey);
        assertNotNull("the invite image was saved", saved);
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.rc_list);
        boolean shown = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof io.rong.imkit.model.UIMessage
                    && ((io.rong.imkit.model.UIMessage) item).getContent() instanceof io.rong.message.ImageMessage) {
                io.rong.message.ImageMessage image = (io.rong.message.ImageMessage) ((io.rong.imkit.model.UIMessage) item).getContent();
                shown |= android.net.Uri.fromFile(saved).equals(image.getRemoteUri());
            }
        }
        assertTrue("the invite image is in the chat", shown);
        // The test expects no activity to be started on this path.
        assertEquals(null, nextStarted());
    }

    @Test
    public void aVideoCallStartedFromTheChatEntersTheRoomAndHangsUp() {
        SessionActivity chat = openChat("访客张三", true);
        chooseVideoType(chat, R.id.tvPc);

        Intent call = waitForStarted("the call screen");
        assertEquals(VideoCallingActivity.class.getName(), call.getComponent().getClassName());
        // The call choice must send type 2 and fetch a user signature, and the call screen's
        // intent carries the room id the backend assigned.
        assertEquals("2", backend.last("GET", "/rtc/sendVideoApply").param("type"));
        assertNotNull(backend.last("GET", "/rtc/userSign"));
        int roomId = backend.collection("rtcCalls").get(0).getAsJsonObject().get("roomId").getAsInt();
        assertEquals(roomId, call.getIntExtra("TRTC_ROOM_ID", -1));

        // The four permissions are granted before the call screen is launched from the captured
        // intent.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoCallingActivity screen = launch(VideoCallingActivity.class, call);
        // Audio, camera and switch are each tapped once before hang-up; the hang-up request must
        // name the room and mark the stored call as hangup.
        click(screen, R.id.tvAudio);
        click(screen, R.id.tvCamera);
        click(screen, R.id.tvSwitch);
        click(screen, R.id.tvHangup);
        waitUntil("the hang-up", () -> backend.last("GET", "/rtc/hangup") != null);
        assertEquals(String.valueOf(roomId), backend.last("GET", "/rtc/hangup").param("roomId"));
        assertEquals("hangup", backend.collection("rtcCalls").get(0).getAsJsonObject().get("status").getAsString());
        waitUntil("the call screen closes", screen::isFinishing);
    }

    /**
     * Room id shared by the seeded rtcCalls entry and the pushed request, so assertions can match
     * the call screen and requests against it.
     */
    private static final int VISITOR_ROOM = 61001;

    /** Runs the service the app started for this action, found through the manifest as the system finds it. */
    private static void runStartedService(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // The do-while discards started intents of other actions in start order; the assertion
        // fails if the queue runs out before the wanted action appears.
        do {
            intent = Shadows.shadowOf(app).getNextStartedService();
            assertNotNull("no service started for " + action, intent);
        } while (!action.equals(intent.getAction()));
        // resolveService finds the service declared for the action, and its class name is loaded
        // as a Service and run through create and then startCommand.
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("no service answers " + action, service);
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        idle();
    }

    /** Agent 1001 has the visitor's chat open; the visitor asks for a video call: the server keeps the room and pushes the request. */
    private static VideoCallDialog visitorAsksForVideo() throws Exception {
        SessionActivity chat = openChat("1001", "访客王五", true);
        // The room is stored before the push with status apply, so the later accept, reject or
        // hang-up has an entry to change.
        JsonObject room = new JsonObject();
        room.addProperty("mainUniqueId", "chat-live-3");
        room.addProperty("type", 2);
        room.addProperty("roomId", VISITOR_ROOM);
        room.addProperty("status", "apply");
        backend.add("rtcCalls", room);
        // The pushed event names only the chat and room; the request dialog is expected only after
        // the service started for video.calling.visitor.enter has run.
        push("{\"event\":\"visitorVideoReadyWeb\",\"mainUniqueId\":\"chat-live-3\",\"roomId\":" + VISITOR_ROOM + ",\"appId\":1400000001}");
        runStartedService("video.calling.visitor.enter");
        // The dialog is looked up over the open chat, not over MainActivity.
        VideoCallDialog request = dialog(chat, VideoCallDialog.class);
        assertNotNull("the request is shown over the chat", request);
        return request;
    }

    /** Accepts the visitor's request and opens the call screen the app starts. */
    private static VideoCallingActivity answeredCall() throws Exception {
        // Accepting makes the app start the call screen; the test grants permissions and then
        // launches it from the captured intent.
        visitorAsksForVideo().getView().findViewById(R.id.tvListen).performClick();
        Intent call = waitForStarted("the call screen");
        assertEquals(VideoCallingActivity.class.getName(), call.getComponent().getClassName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch(VideoCallingActivity.class, call);
    }

    @Test
    public void aVisitorsVideoRequestAcceptedOpensTheCallScreenInItsRoom() throws Exception {
        VideoCallingActivity screen = answeredCall();
        // Accepting keeps the visitor's room, sends the bridge request for chat-live-3, moves the
        // stored call to bridge, and the screen must have joined the room.
        assertEquals(VISITOR_ROOM, screen.getIntent().getIntExtra("TRTC_ROOM_ID", -1));
        assertEquals("chat-live-3", backend.last("GET", "/rtc/bridge").param("mainUniqueId"));
        assertEquals("bridge", backend.collection("rtcCalls").get(0).getAsJsonObject().get("status").getAsString());
        assertTrue("the call screen entered the room", TRTCCloud.sharedInstance(screen).isInRoom());
    }

    @Test
    public void aVisitorsVideoRequestRefusedIsRejected() throws Exception {
        // Refusing must send a reject request for the room, mark the stored call as reject and
        // send no bridge request.
        visitorAsksForVideo().getView().findViewById(R.id.tvRefuse).performClick();
        waitUntil("the refusal", () -> backend.last("GET", "/rtc/reject") != null);
        assertEquals(String.valueOf(VISITOR_ROOM), backend.last("GET", "/rtc/reject").param("roomId"));
        assertEquals("reject", backend.collection("rtcCalls").get(0).getAsJsonObject().get("status").getAsString());
        assertNull(backend.last("GET", "/rtc/bridge"));
    }

    @Test
    public void theVisitorsHangUpClosesTheCallScreen() throws Exception {
        VideoCallingActivity screen = answeredCall();
        // The hang-up push is followed by the run of the service started for
        // video.calling.visitor.hangup; only then must the screen be finishing and out of the
        // room.
        push("{\"event\":\"rtcVideoHangUp\",\"mainUniqueId\":\"chat-live-3\"}");
        runStartedService("video.calling.visitor.hangup");
        assertTrue("the call screen closes", screen.isFinishing());
        assertFalse(TRTCCloud.sharedInstance(screen).isInRoom());
    }

    @Test
    public void aHiddenCallComesBackByATapOnItsFloatingWindow() throws Exception {
        VideoCallingActivity screen = answeredCall();
        // Overlay drawing is allowed and the window manager's views are counted first, so the
        // floating window shows up as exactly one added view at index before.
        ShadowSettings.setCanDrawOverlays(true);
        TXCloudVideoView picture = screen.findViewById(R.id.txcvvMain);
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();

        click(screen, R.id.ivHide);
        // Hiding starts the video.calling.small service, and the floating window is expected only
        // after that service has run.
        runStartedService("video.calling.small");
        assertEquals("the floating window", before + 1, windows.getViews().size());
        View window = windows.getViews().get(before);
        // The video's TextureView must now be in the floating window, and the main view must have
        // none.
        assertNotNull("the picture moved to the window", first(window, TextureView.class));
        assertNull(picture.getVideoView());

        // Tapping the window starts the call screen again, removes the window and puts the picture
        // back on the main view.
        window.performClick();
        idle();
        assertEquals(VideoCallingActivity.class.getName(), waitForStarted("the call screen again").getComponent().getClassName());
        assertEquals(before, windows.getViews().size());
        assertNotNull("the picture is back on the call screen", picture.getVideoView());
    }
}
