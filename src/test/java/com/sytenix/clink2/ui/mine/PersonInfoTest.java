/*
 * Opens personal info from the Mine tab and checks the fields shown, an avatar upload through a
 * faked picture-picker result, and log-out for several accounts. The intent that started
 * PersonInfoActivity is kept in a field so that a RESULT_CHANGED can later be handed back to
 * MainActivity for it, making the tab reload. The log-out checks use answerInTheSessionOf to
 * replay an earlier request's session headers against /api/userInfo. A 200 before log-out and a
 * 401 afterwards show that the server-side session ended.
 */
package com.sytenix.clink2.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sytenix.clink2.R;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.ui.mine.view.impl.MineFragment;
import com.sytenix.clink2.ui.mine.view.impl.PersonInfoActivity;
import com.sytenix.stub.StubBackend;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Personal info from the Mine tab: the user shown, a new avatar uploaded, log-out. */
public class PersonInfoTest extends MineTestBase {

    /**
     * Set by openPersonInfo; receiveResult needs the same intent that started the activity to
     * route a result back for it.
     */
    private Intent personInfoIntent;

    private PersonInfoActivity openPersonInfo(MineFragment mine) {
        clickView(mine.getView(), R.id.ll_mine_head);
        personInfoIntent = waitForStarted("the personal info");
        assertEquals(PersonInfoActivity.class.getName(), started(personInfoIntent));
        return launch(PersonInfoActivity.class, personInfoIntent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndUploadsANewAvatar() throws Exception {
        MineFragment mine = openMineTab("1001");
        PersonInfoActivity info = openPersonInfo(mine);
        assertEquals("全渠道坐席", text(info, R.id.tv_person_info_name));
        assertEquals("1001", text(info, R.id.tv_person_info_cno));
        assertEquals("7000001", text(info, R.id.tv_person_info_enterprise));

        clickView(info.getWindow().getDecorView(), R.id.ll_person_info_head);
        // The picker intent is only captured; its selection is faked below instead of running the
        // picker.
        Intent picker = nextStarted();
        File picture = new File(info.getCacheDir(), "new-avatar.png");
        // An 8 by 8 PNG is written to the cache and its bytes kept, so the upload can be compared
        // byte for byte after decoding the Base64 data the backend stored.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", picture);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        Intent result = new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen);
        Shadows.shadowOf(info).receiveResult(picker, Activity.RESULT_OK, result);
        waitUntil("the upload", () -> backend.find("avatars", "cno", "1001") != null);
        assertArrayEquals(bytes, Base64.getDecoder().decode(backend.find("avatars", "cno", "1001").get("data").getAsString()));
        // The activity's result code turns RESULT_CHANGED once the upload is done, which is the
        // signal the tab reacts to.
        waitUntil("the result for the tab", () -> Shadows.shadowOf(info).getResultCode() == PersonInfoActivity.RESULT_CHANGED);

        // Back on the tab, the settings and the avatar are read again: the new picture's address.
        int before = backend.received().size();
        android.widget.ImageView icon = mine.getView().findViewById(R.id.fragment_mine_user_icon);
        // The current drawable is kept so that a new picture can be detected by identity.
        android.graphics.drawable.Drawable placeholder = icon.getDrawable();
        // Delivering RESULT_CHANGED to main for the saved intent makes the tab read the settings
        // and the avatar again.
        Shadows.shadowOf(main).receiveResult(personInfoIntent, PersonInfoActivity.RESULT_CHANGED, null);
        waitUntil("the avatar asked again", () -> calls(before).contains("/api/ram/personal/avatar/get"));
        assertTrue(calls(before).contains("/api/settings"));
        waitUntil("the picture fetched", () -> calls(before).stream().anyMatch(p -> p.startsWith("/api/ram/personal/avatar/file/")));
        waitUntil("the picture shown", () -> icon.getDrawable() != placeholder);
    }

    /**
     * Collects the paths of requests received from index from onward, in arrival order; with ten
     * requests and from 8, it returns the last two paths.
     */
    private static List<String> calls(int from) {
        List<String> paths = new ArrayList<>();
        backend.received().subList(from, backend.received().size()).forEach(r -> paths.add(r.path));
        return paths;
    }

    /** The code the backend answers now to a user-info request in the session that an earlier request carried. */
    private static int answerInTheSessionOf(StubBackend.Request earlier) {
        try {
            HttpURLConnection again = (HttpURLConnection) new URL(backend.url() + "/api/userInfo").openConnection();
            for (String name : new String[]{"tsessionid", "authToken", "Cookie"}) {
                if (earlier.header(name) != null) {
                    again.setRequestProperty(name, earlier.header(name));
                }
            }
            // getResponseCode returns a 4xx status such as 401 without throwing, so the caller can
            // compare it.
            return again.getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void logOutAs(String cno, String... expectedCalls) {
        MineFragment mine = openMineTab(cno);
        PersonInfoActivity info = openPersonInfo(mine);
        // reduce keeps the last request that carried an account, and get fails the test if there
        // was none.
        StubBackend.Request inSession = backend.received().stream().filter(r -> r.account != null)
                .reduce((first, second) -> second).get();
        assertEquals(200, answerInTheSessionOf(inSession));
        int from = backend.received().size();
        clickView(info.getWindow().getDecorView(), R.id.tv_person_info_exit);
        Intent next = waitForStarted("the log-in screen");
        assertEquals(LoginActivity.class.getName(), started(next));
        // FLAG_ACTIVITY_CLEAR_TASK must be set so that log-in replaces the whole back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(info.isFinishing());
        assertFalse(StateManager.getInstance().getLogin().getState());
        // The RAM log-out is awaited first. Then every path ending in /logout is compared as an
        // ordered list, which checks both which log-outs the client type makes and their order.
        waitUntil("the RAM log-out", () -> calls(from).contains("/api/ram/logout"));
        List<String> logouts = new ArrayList<>();
        for (String path : calls(from)) {
            if (path.endsWith("/logout")) {
                logouts.add(path);
            }
        }
        assertEquals(java.util.Arrays.asList(expectedCalls), logouts);
        // The old session is polled until the backend answers 401 to it.
        waitUntil("the old session refused", () -> answerInTheSessionOf(inSession) == 401);
    }

    @Test
    public void logOutCallsTheClientTypesLogOutsAndReturnsToLogIn() {
        // Two accounts in one test: 1001 also logs out of live chat, while 1002 logs out of only
        // the call centre and RAM.
        logOutAs("1001", "/api/livechat/app/logout", "/api/cc/logout", "/api/ram/logout");
        logOutAs("1002", "/api/cc/logout", "/api/ram/logout");
    }

    @Test
    public void logOutOfATicketOnlyAgentEndsItsSession() {
        // This account's log-out is expected to make only the RAM call, and its session must still
        // end.
        logOutAs("1005", "/api/ram/logout");
    }
}
