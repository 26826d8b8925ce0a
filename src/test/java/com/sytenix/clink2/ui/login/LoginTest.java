/*
 * Drives the log-in screen against the stub backend and checks where each account ends up. Agents
 * 1003 and 1005 go straight to the main screen, while 1001 and 1002 pass through phone binding
 * first, and of those only 1001 also logs into chat. As in the customer tests, a screen the app
 * starts is read from the started intent and launched by the test. Further tests cover local
 * validation, server refusals, an unreachable server, the captcha, the hidden test header unlocked
 * by five taps, and switching to the AWS environment, which kills the process and is then replayed
 * in a fresh one.
 */
package com.sytenix.clink2.ui.login;

import android.content.Intent;
import android.os.Process;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.App;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.PrivatePolicyActivity;
import com.sytenix.clink2.ui.SplashActivity;
import com.sytenix.clink2.ui.login.view.impl.BindTelActivity;
import com.sytenix.clink2.util.TestTool;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.stub.StubBackend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void aTypedAccountLogsInAndOpensTheMainScreen() {
        LoginActivity login = fillLogIn("7000001", "1003", "agent123");
        click(login, R.id.activity_login_btn_login);
        // The log-in screen finishes itself once the log-in succeeds; the next started intent is
        // then the main screen.
        waitUntil("the main screen", () -> login.isFinishing());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.KEY_LOGIN, false));
        assertEquals("1003", StateManager.getInstance().getUser().getCno());
        // The company code typed into the first field is sent as corpCode in the log-in body.
        assertEquals("7000001", backend.last("POST", "/api/ram/login").json().get("corpCode").getAsString());
    }

    @Test
    public void theLogInScreenIsBuiltWithAppCompatWidgets() {
        LoginActivity login = launch(LoginActivity.class);
        assertTrue(login.findViewById(R.id.cbAutoLogin) instanceof AppCompatCheckBox);
    }

    @Test
    public void theRequestAfterAFirstLogInCarriesTheSessionCookie() {
        click(fillLogIn("7000001", "1003", "agent123"), R.id.activity_login_btn_login);
        waitUntil("the personal info", () -> backend.last("POST", "/api/ram/personal/info/get") != null);
        StubBackend.Request info = backend.last("POST", "/api/ram/personal/info/get");
        // The follow-up request must carry the session both ways: the cookie value is TSESSIONID=
        // followed by the same token sent in the authToken header.
        assertEquals("TSESSIONID=" + info.header("authToken"), info.header("Cookie"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = fillLogIn("7000001", "1003", "wrong");
        click(login, R.id.activity_login_btn_login);
        waitUntil("the refusal", () -> "账号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        // No screen was started, so a refused log-in keeps the agent on this screen.
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = fillLogIn("7000001", "", "agent123");
        // Enabled by hand so the tap reaches the screen's own empty-field check; the toast and the
        // absence of any log-in request show that it stopped there.
        login.findViewById(R.id.activity_login_btn_login).setEnabled(true);
        click(login, R.id.activity_login_btn_login);
        assertEquals(login.getString(R.string.input_staff_id) + "不能为空", lastToast());
        assertNull(backend.last("POST", "/api/ram/login"));
    }

    private static long count(String path) {
        // Counts every recorded request with this exact path, whatever its method.
        return backend.received().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void theCaptchaIsShownAndATapFetchesANewOne() {
        LoginActivity login = launch(LoginActivity.class);
        waitUntil("the captcha", () -> backend.captcha() != null);
        ImageView image = login.findViewById(R.id.activity_login_image_captcha);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        click(login, R.id.activity_login_image_captcha);
        // One captcha was fetched when the screen opened, and the tap fetches a second.
        waitUntil("a second captcha", () -> count("/api/ram/captcha") == 2);
    }

    @Test
    public void bindingAPhoneLogsTheAllChannelAgentIntoTheCallCentreAndChat() {
        LoginActivity login = fillLogIn("7000001", "1001", "agent123");
        click(login, R.id.activity_login_btn_login);
        Intent bind = waitForStarted("the phone binding");
        assertEquals(BindTelActivity.class.getName(), bind.getComponent().getClassName());
        BindTelActivity screen = launch(BindTelActivity.class, bind);
        waitUntil("the extension number", () -> "8001".equals(
                ((TextView) screen.findViewById(R.id.tv_exten_number_bind_tel)).getText().toString()));
        // The bind field is prefilled; this is also the bindTel sent for agent 1001 in the AWS
        // test below.
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.etd_bind_tel)).getText().toString());

        type(screen, R.id.etd_bind_tel, "12345");
        click(screen, R.id.tv_sure_bind_tel);
        // A five-digit number is refused on the screen before any call-centre log-in is sent.
        assertEquals("请输入正确的电话号码", lastToast());
        assertNull(backend.last("POST", "/api/cc/login"));

        type(screen, R.id.etd_bind_tel, "13900000009");
        click(screen, R.id.tv_sure_bind_tel);
        Intent main = waitForStarted("the main screen");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The number typed last, not the prefilled one, is the one that gets bound.
        assertEquals("13900000009", backend.last("POST", "/api/cc/login").param("bindTel"));
        assertNotNull(backend.last("POST", "/api/livechat/app/login"));
        // Client type code 1 is recorded for this agent; the ticket-only agent below gets 4.
        assertEquals(1, StateManager.getInstance().getUser().getClientType().code);

        // The Mine tab shows the phone bound here as the agent's bound phone.
        MainActivity shell = launch(MainActivity.class, main);
        TabLayout tabs = shell.findViewById(R.id.activity_main_tablayout);
        // The Mine tab is taken to be the last tab.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        waitUntil("the bound phone", () -> "13900000009".equals(
                ((TextView) shell.findViewById(R.id.tv_mine_bind_tel)).getText().toString()));
    }

    @Test
    public void theCallCentreAgentLogsIntoTheCallCentreOnly() {
        LoginActivity login = fillLogIn("7000001", "1002", "agent123");
        click(login, R.id.activity_login_btn_login);
        BindTelActivity screen = launch(BindTelActivity.class, waitForStarted("the phone binding"));
        waitUntil("the extension number", () -> backend.last("GET", "/api/exten/getExtenNumber") != null);
        // Lets pending work from the extension lookup run before the tap, so the sure button acts
        // on a loaded screen.
        settle();
        click(screen, R.id.tv_sure_bind_tel);
        assertEquals(MainActivity.class.getName(), waitForStarted("the main screen").getComponent().getClassName());
        assertNotNull(backend.last("POST", "/api/cc/login"));
        // Unlike agent 1001, this agent never logs into chat.
        assertNull(backend.last("POST", "/api/livechat/app/login"));
    }

    @Test
    public void aTicketOnlyAgentGoesStraightToTheMainScreen() {
        LoginActivity login = fillLogIn("7000001", "1005", "agent123");
        click(login, R.id.activity_login_btn_login);
        assertEquals(MainActivity.class.getName(), waitForStarted("the main screen").getComponent().getClassName());
        // No GET /api/userInfo was made, so this agent skips the client-type lookup.
        assertNull("no client-type lookup", backend.last("GET", "/api/userInfo"));
        assertEquals(4, StateManager.getInstance().getUser().getClientType().code);
    }

    @Test
    public void anUnreachableServerShowsTheNoNetworkMessage() throws Exception {
        LoginActivity login = fillLogIn("7000001", "1003", "agent123");
        int port = backend.port();
        // The port is kept so the backend can come back on the same address. The finally block
        // restarts it even if an assertion fails, so later tests can still reach it.
        backend.stop();
        try {
            click(login, R.id.activity_login_btn_login);
            waitUntil("the failure", () -> "无网络，请您检查网络连接".equals(lastToast()));
            assertFalse(login.isFinishing());
        } finally {
            backend.start(port);
        }
    }

    /** Picks a server environment from the log-in screen's popup, as the agent does. */
    private static void switchEnvironment(LoginActivity login, String name) {
        click(login, R.id.tvChange);
        // The popup is not tapped; Robolectric's shadow hands over the latest popup so its
        // listener can be called with the item whose title matches.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (name.equals(menu.getItem(i).getTitle().toString())) {
                Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no environment " + name);
    }

    @Test
    public void theOldArchitectureIsUsedAfterSwitchingToAwsAndRestarting() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        switchEnvironment(login, "AWS");
        assertEquals("切换成功，即将重启应用", lastToast());
        // Runs the main looper two seconds ahead so the delayed restart happens: the process is
        // killed and the splash screen is started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The new process: the app restores the saved environment.
        freshProcess();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // After a fresh process and the application's onCreate, the saved AWS choice must still be
        // in effect.
        LoginActivity restarted = fillLogIn("7000001", "1003", "agent123");
        assertEquals("当前平台：AWS", ((TextView) restarted.findViewById(R.id.tvPlant)).getText().toString());
        // In AWS mode the screen fetches /security_code on opening.
        assertNotNull(backend.last("GET", "/security_code"));
        click(restarted, R.id.activity_login_btn_login);
        assertEquals(MainActivity.class.getName(), waitForStarted("the main screen").getComponent().getClassName());
        // The old path logs in through /agent/login, with the company code sent as identifier,
        // then through /api/login; the newer /api/ram/login is never called.
        assertEquals("7000001", backend.last("POST", "/agent/login").json().get("identifier").getAsString());
        assertNotNull(backend.last("POST", "/api/login"));
        assertNull(backend.last("POST", "/api/ram/login"));

        // An agent with calls binds the phone and logs into both channels with the one old path.
        freshProcess();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        loginAs("1001");
        // Here the bound phone travels as bindTel on /api/login, and no separate call-centre
        // log-in follows.
        assertEquals("13800000001", backend.last("POST", "/api/login").param("bindTel"));
        assertNull(backend.last("POST", "/api/cc/login"));
        assertEquals(1, StateManager.getInstance().getUser().getClientType().code);
    }

    @Test
    public void fiveTapsOnTheHeaderTurnOnTheTestHeaderOnEveryLogInScreen() throws Exception {
        // An earlier log-in screen of the process (before a log-out) had test mode turned on.
        LoginActivity earlier = launch(LoginActivity.class);
        for (int i = 0; i < 5; i++) {
            click(earlier, R.id.activity_login_image_nick);
        }
        // Two captchas come from the earlier screen: one on opening and one fetched again when
        // test mode was turned on.
        waitUntil("the earlier screen's captchas", () -> count("/api/ram/captcha") == 2);
        earlier.finish();

        LoginActivity login = fillLogIn("7000001", "1003", "agent123");
        for (int i = 0; i < 4; i++) {
            click(login, R.id.activity_login_image_nick);
        }
        // Each tap before the fifth counts down in a toast; after four taps, one more is needed.
        assertEquals("还需点击1次", lastToast());
        click(login, R.id.activity_login_image_nick);
        assertEquals(login.getString(R.string.beta_plant_can_use), lastToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.viewKt).getVisibility());
        // Four in all: two from the earlier screen, one when this screen opened and one after test
        // mode was turned on.
        waitUntil("the captcha fetched again", () -> count("/api/ram/captcha") == 4);
        // The latest captcha is typed because test mode fetched a new one after the form was
        // filled.
        type(login, R.id.activity_login_input_captcha, backend.captcha());
        type(login, R.id.etKtHeader, "X-Verify-Lane");
        type(login, R.id.etKtHeaderValue, "green-7");
        click(login, R.id.activity_login_btn_login);
        waitForStarted("the main screen");
        // The header name and value typed into the test fields are sent on the log-in request.
        assertEquals("green-7", backend.last("POST", "/api/ram/login").header("X-Verify-Lane"));
    }

    @Test
    public void thePrivacyPolicyOpensFromTheLogInScreen() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tvPrivateInfo);
        Intent policy = nextStarted();
        assertEquals(PrivatePolicyActivity.class.getName(), policy.getComponent().getClassName());
        PrivatePolicyActivity screen = launch(PrivatePolicyActivity.class, policy);
        // Both the policy title and its full text are shown on the policy screen.
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.contains(screen.getString(R.string.private_policy)));
        assertTrue(shown.contains(screen.getString(R.string.private_policy_content)));
    }
}
