/*
 * Drives a logged-in agent's Mine tab through MineTestBase.openMineTab and checks both what the
 * tab shows and what it sends, reading requests back from the shared stub backend with last and
 * find. Each test opens the tab for one agent number and taps views through clickView, which first
 * waits out the tap debounce. It then polls with waitUntil until the asynchronous answer reaches
 * the UI, and only then asserts. The tests expect the same tab to show or hide its call section
 * and monitor entry depending on the account number used.
 */
package com.sytenix.clink2.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.sytenix.clink2.R;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.AboutActivity;
import com.sytenix.clink2.ui.mine.view.impl.MineFragment;

import android.webkit.WebView;

import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.state.CookieManager;
import com.sytenix.clink2.ui.web.WebActivity;
import com.sytenix.clink2.ui.web.WebFragment;
import com.sytenix.clink2.util.HtmlUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Mine tab's own jobs: profile, settings switches, bound phone, soft call-out, About. */
public class MineTabTest extends MineTestBase {

    /**
     * The return type makes the generic findViewById cast its result to TextView, so an id of
     * another view type fails with a ClassCastException here.
     */
    private static TextView text(MineFragment mine, int id) {
        return mine.getView().findViewById(id);
    }

    private static SwitchButton switchButton(MineFragment mine, int id) {
        return mine.getView().findViewById(id);
    }

    @Test
    public void showsProfileSettingsBoundPhoneAndAvatar() {
        MineFragment mine = openMineTab("1001");
        // The bound phone fills in after the tab is first shown, so its text is awaited before any
        // field is compared.
        waitUntil("the bound phone", () -> text(mine, R.id.tv_mine_bind_tel).length() > 0);
        assertEquals("全渠道坐席", text(mine, R.id.tv_mine_name).getText().toString());
        assertEquals("1001", text(mine, R.id.tv_mine_cno).getText().toString());
        assertEquals("13800000001", text(mine, R.id.tv_mine_bind_tel).getText().toString());
        // The account's pauseType of -1 is expected to leave the call-centre switch checked on
        // opening.
        assertTrue("call centre on (pauseType -1)", switchButton(mine, R.id.switch_button_call_center).isChecked());
        assertFalse(switchButton(mine, R.id.switch_button_offline).isChecked());
        // The avatar is requested separately, and the request is keyed by the agent number, which
        // is checked as its cno query parameter.
        waitUntil("the avatar", () -> backend.last("GET", "/api/ram/personal/avatar/get") != null);
        assertEquals("1001", backend.last("GET", "/api/ram/personal/avatar/get").param("cno"));
    }

    @Test
    public void callAgentSeesStoredSwitchesAndOnlineAgentHasNoCallSection() {
        MineFragment mine = openMineTab("1002");
        // For 1002 the offline switch is stored as on, so waiting for it to turn checked also
        // waits for the settings answer to reach the switch.
        waitUntil("the switches", () -> switchButton(mine, R.id.switch_button_offline).isChecked());
        assertTrue(switchButton(mine, R.id.switch_button_call_center).isChecked());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.ll_mine_call).getVisibility());

        // A second openMineTab logs in again as 1003, and that agent's call section must be GONE
        // rather than merely invisible.
        MineFragment online = openMineTab("1003");
        assertEquals(View.GONE, online.getView().findViewById(R.id.ll_mine_call).getVisibility());
    }

    @Test
    public void keepOnlineToggleIsSavedAndAnsweredBack() {
        MineFragment mine = openMineTab("1001");
        // The test waits for the switch to flip before reading the PUT, so the assertion sees the
        // request that carried the new keepCCOnline value.
        clickView(mine.getView(), R.id.view_mine_offline_open);
        waitUntil("the switch on", () -> switchButton(mine, R.id.switch_button_offline).isChecked());
        assertEquals("true", backend.last("PUT", "/api/settings").param("keepCCOnline"));

        // The second tap must send the opposite value; clickView's 600 ms pause keeps it outside
        // the 500 ms debounce, so it is not dropped as a double tap.
        clickView(mine.getView(), R.id.view_mine_offline_open);
        waitUntil("the switch off", () -> !switchButton(mine, R.id.switch_button_offline).isChecked());
        assertEquals("false", backend.last("PUT", "/api/settings").param("keepCCOnline"));
    }

    @Test
    public void callCentreSwitchPausesAndResumes() {
        MineFragment mine = openMineTab("1001");
        // Turning the call centre off is checked twice: a POST to pause was received, and the
        // backend's callStatuses record for 1001 now holds PAUSE.
        clickView(mine.getView(), R.id.view_mine_call_center_open);
        waitUntil("the call centre paused", () -> !switchButton(mine, R.id.switch_button_call_center).isChecked());
        assertTrue(backend.last("POST", "/api/call_status/pause") != null);
        assertEquals("PAUSE", backend.find("callStatuses", "cno", "1001").get("status").getAsString());

        // The reverse tap only checks that an unpause request was sent, not the stored status.
        clickView(mine.getView(), R.id.view_mine_call_center_open);
        waitUntil("the call centre back on", () -> switchButton(mine, R.id.switch_button_call_center).isChecked());
        assertTrue(backend.last("POST", "/api/call_status/unpause") != null);
    }

    /**
     * ShadowDialog.getLatestDialog returns the most recent dialog Robolectric saw, so this relies
     * on the bound-phone tap being the last thing to open one.
     */
    private static Dialog openBindTelDialog(MineFragment mine) {
        clickView(mine.getView(), R.id.ll_mine_bind_tel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void boundPhoneIsChanged() {
        MineFragment mine = openMineTab("1001");
        waitUntil("the bound phone", () -> text(mine, R.id.tv_mine_bind_tel).length() > 0);
        Dialog dialog = openBindTelDialog(mine);
        EditText input = dialog.findViewById(R.id.etCommonDialogContent);
        // The dialog's input is prefilled with the currently bound number.
        assertEquals("13800000001", input.getText().toString());
        input.setText("13912345678");
        dialog.findViewById(R.id.tvCommonDialogOk).performClick();
        waitUntil("the new number", () -> text(mine, R.id.tv_mine_bind_tel).getText().toString().equals("13912345678"));
        assertEquals("操作成功", lastToast());
        assertEquals("13912345678", backend.last("POST", "/api/client_tel/change_bind_tel").param("bindTel"));

        // A fixed-line number the agent already has is bound again.
        dialog = openBindTelDialog(mine);
        ((EditText) dialog.findViewById(R.id.etCommonDialogContent)).setText("01088886666");
        // A fixed-line number with an area code is expected to pass the same validation as a
        // mobile number.
        dialog.findViewById(R.id.tvCommonDialogOk).performClick();
        waitUntil("the fixed line", () -> text(mine, R.id.tv_mine_bind_tel).getText().toString().equals("01088886666"));
    }

    @Test
    public void invalidBoundPhoneIsRefusedAndNotSent() {
        MineFragment mine = openMineTab("1001");
        Dialog dialog = openBindTelDialog(mine);
        ((EditText) dialog.findViewById(R.id.etCommonDialogContent)).setText("12345");
        // A five-digit number fails the local check. idle runs the looper so the toast appears,
        // the dialog stays open for correction, and no bind request reaches the backend.
        dialog.findViewById(R.id.tvCommonDialogOk).performClick();
        idle();
        assertEquals("请输入正确的手机号码或固话号码", lastToast());
        assertTrue("dialog stays open", dialog.isShowing());
        assertNull(backend.last("POST", "/api/client_tel/change_bind_tel"));
    }

    @Test
    public void softCallOutSwitchIsStoredLocally() {
        MineFragment mine = openMineTab("1001");
        SwitchButton softCallOut = switchButton(mine, R.id.switch_button_soft_call_out);
        // The switch mirrors whatever User.get().isSoftCallOut() held after log-in, so the test
        // first turns it off if needed and always starts from off.
        assertEquals("as chosen when the phone was bound", User.get().isSoftCallOut(), softCallOut.isChecked());
        if (softCallOut.isChecked()) {
            softCallOut.toggle();
            // The pause lets the switch animation and the debounce finish before the flag is read.
            pause();
        }
        assertFalse(User.get().isSoftCallOut());

        // Turning it on asks for an extension number first and stores the state on the answer.
        int before = backend.received().size();
        // Only requests after the before index are searched, so an extension-number request made
        // during log-in does not count.
        softCallOut.toggle();
        waitUntil("the extension number", () -> User.get().isSoftCallOut());
        assertTrue(backend.received().subList(before, backend.received().size()).stream()
                .anyMatch(r -> r.method.equals("GET") && r.path.equals("/api/exten/getExtenNumber")));
        // The flag is also checked on StateManager's user, not only through User.get().
        assertTrue(StateManager.getInstance().getUser().isSoftCallOut());
    }

    @Test
    public void aboutScreenOpensFromTheTab() {
        MineFragment mine = openMineTab("1001");
        clickView(mine.getView(), R.id.fragment_mine_about);
        // waitForStarted yields the intent of the next started activity. The About screen is then
        // launched from it so that its own layout can be checked.
        Intent next = waitForStarted("the about screen");
        assertEquals(AboutActivity.class.getName(), started(next));
        AboutActivity about = launch(AboutActivity.class, next);
        // The failure message lists every text on the screen, to show what was there instead of
        // the version line.
        assertTrue(texts(about.getWindow().getDecorView()).toString(),
                ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString().startsWith("版本 "));
    }

    @Test
    public void supervisorOpensTheCallQueueMonitorWithTheSession() {
        MineFragment mine = openMineTab("1001");
        // The monitor entry is shown only after the tab has finished loading, so its visibility is
        // awaited before the tap.
        waitUntil("the monitor entry", () -> mine.getView().findViewById(R.id.call_queuing).getVisibility() == View.VISIBLE);
        clickView(mine.getView(), R.id.call_queuing);
        Intent next = waitForStarted("the monitor");
        assertEquals(WebActivity.class.getName(), started(next));
        String session = CookieManager.getInstance().getTSessionId();
        // The expected address is the monitor URL plus a hash route carrying monitorType=call and
        // the session; with session abc this gives
        // <monitorUrl>/#/?monitorType=call&tSessionId=abc.
        String url = HttpConstants.getMonitorUrl() + "/#/?monitorType=call&tSessionId=" + session;
        assertEquals(url, next.getStringExtra(WebFragment.URL));

        WebActivity web = launch(WebActivity.class, next);
        WebView view = web.findViewById(R.id.webView);
        assertEquals(url, Shadows.shadowOf(view).getLastLoadedUrl());
        // This is the platform's android.webkit.CookieManager, not the app's CookieManager used
        // above; the session must also be set there as a TSESSIONID cookie on the environment's
        // base URL.
        String cookies = android.webkit.CookieManager.getInstance().getCookie(HtmlUtils.getCurrentEnv().baseUrl);
        assertTrue(cookies, cookies.contains("TSESSIONID=" + session));
    }

    @Test
    public void agentWithoutMonitorRoleHasNoMonitorEntry() {
        MineFragment mine = openMineTab("1002");
        waitUntil("the user detail", () -> backend.last("GET", "/api/ticket/user/userDetail") != null);
        // The wait for userDetail plus settle gives that answer time to be applied, so GONE means
        // the entry stayed hidden, not that it was not yet shown.
        settle();
        assertEquals(View.GONE, mine.getView().findViewById(R.id.call_queuing).getVisibility());
    }
}
