/*
 * Drives the main screen end to end on Robolectric against the fake backend of AppTestBase. Each
 * test logs an agent in through loginAs, then checks the tab bar, the shown fragment, toasts,
 * started intents, posted notifications and the requests the backend recorded. The private helpers
 * read the tab titles, find the single visible tab fragment, and select a tab and run the looper.
 * Tests that involve background work first call coverAllBut, so that only the main screen stays
 * resumed. They then call runLocalService, so that push reaches the app over the IM connection.
 * Where one test logs in more than once, it calls freshProcess before each later log-in.
 */
package com.sytenix.clink2.ui;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.view.dialog.TipDialog;
import com.sytenix.clink2.App;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.push.SealNotificationReceiver;
import com.sytenix.clink2.service.BadgeIntentService;
import com.sytenix.clink2.service.OfflineCheckService;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.customer.view.impl.CustomerFragment;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.ui.mine.view.impl.MineFragment;
import com.sytenix.clink2.ui.session.view.impl.SessionFragment;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.sdk.DCUniMPSDK;

import static com.sytenix.clink2.ui.ShellTestSupport.dialog;
import static com.sytenix.clink2.ui.ShellTestSupport.coverAllBut;
import static com.sytenix.clink2.ui.ShellTestSupport.push;
import static com.sytenix.clink2.ui.ShellTestSupport.runLocalService;
import static com.sytenix.clink2.ui.ShellTestSupport.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainShellTest extends AppTestBase {

    /**
     * Id under which the work-order mini-program is looked up in DCUniMPSDK. A non-null
     * getOpenedUniMP for it is the tests' sign that the work-order tab or a reminder tap opened
     * it.
     */
    private static final String WORK_ORDER_APP = "__UNI__53B03D7";

    /**
     * Reads the titles in tab order. String.valueOf turns a tab without text into the string
     * "null" rather than a null entry, so such a tab fails the list comparison visibly.
     */
    private static List<String> tabTitles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /**
     * Returns the fragment in the main container that is not hidden, or null when none is visible.
     * Tab fragments can stay attached while hidden, so more than one may be found in the
     * container. The assertNull inside fails the test if two of them are visible at once.
     */
    private static Fragment shownTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.activity_main_fragment && !fragment.isHidden()) {
                assertNull("one tab shown at a time", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /**
     * Selecting the tab fires the TabLayout listener. idle then runs whatever the selection queued
     * on the main looper before the caller asserts.
     */
    private static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.activity_main_tablayout)).getTabAt(position).select();
        idle();
    }

    @Test
    public void eachClientTypeGetsItsTabsInTheCodesOrder() throws Exception {
        // The order of each list matters, not just its contents. Agent 1001 sees all five tabs,
        // 1002 has no session tab, 1003 has no phone tab, and 1005 has only work order, customer
        // and mine.
        assertEquals(Arrays.asList("会话", "电话", "工单", "客户", "我的"), tabTitles(loginAs("1001")));
        // Each later agent logs in only after freshProcess, so the earlier main screen is not the
        // one inspected.
        freshProcess();
        assertEquals(Arrays.asList("电话", "工单", "客户", "我的"), tabTitles(loginAs("1002")));
        freshProcess();
        assertEquals(Arrays.asList("会话", "工单", "客户", "我的"), tabTitles(loginAs("1003")));
        freshProcess();
        assertEquals(Arrays.asList("工单", "客户", "我的"), tabTitles(loginAs("1005")));
    }

    @Test
    public void eachTabShowsItsFragmentAndTheWorkOrderTabOpensTheMiniProgram() {
        MainActivity main = loginAs("1001");
        assertTrue(shownTab(main) instanceof SessionFragment);
        // Positions follow agent 1001's five tabs: 0 session, 1 phone, 2 work order, 3 customer, 4
        // mine.
        selectTab(main, 1);
        assertTrue(shownTab(main) instanceof TelFragment);
        selectTab(main, 3);
        assertTrue(shownTab(main) instanceof CustomerFragment);
        selectTab(main, 4);
        assertTrue(shownTab(main) instanceof MineFragment);
        // The work-order tab is selected last because it opens the mini-program instead of
        // swapping fragments. The MineFragment shown just before must therefore remain the visible
        // tab.
        selectTab(main, 2);
        assertNotNull("the work-order mini-program is opened", DCUniMPSDK.getInstance().getOpenedUniMP(WORK_ORDER_APP));
        assertTrue("the native tab stays under it", shownTab(main) instanceof MineFragment);
    }

    @Test
    public void backTwiceExitsTheApp() {
        MainActivity main = loginAs("1003");
        // The same down event is dispatched twice. The first only shows the toast and leaves the
        // activity running; the second, sent straight after, finishes it and kills the process.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再点击一次退出应用", lastToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        // ShadowProcess records the kill of the current pid instead of ending the test JVM, so the
        // kill can be asserted.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theAgentsQueuesAndGrayReleaseAreFetchedOnStart() {
        loginAs("1001");
        // Both values arrive asynchronously after the main screen starts. The test therefore polls
        // until the gray flag is set and the queue list is non-null, and only then compares.
        waitUntil("the queues and the gray release", () -> User.get().isGrayRam()
                && StateManager.getInstance().getUser().getQueue() != null);
        // Queue ids 11 and 12 are expected in this order, as the fixture returns them for agent
        // 1001.
        assertEquals(Arrays.asList(11, 12), StateManager.getInstance().getUser().getQueue());
    }

    @Test
    public void permissionsAreFetchedOnResumeAndDecideWhatTheAgentMayDo() {
        MainActivity main = loginAs("1003");
        // Waiting for the keys request makes sure the permission answer is in before the customer
        // menu is used.
        waitUntil("the permission keys", () -> backend.last("GET", "/api/crm/permission/keys") != null);
        // For agent 1003, position 2 is the customer tab because that agent has no phone tab. Menu
        // entry 1 is then refused with the no-permission toast, and no screen starts.
        selectTab(main, 2);
        ((CustomerFragment) shownTab(main)).onMenuClick(1);
        assertEquals(main.getString(R.string.has_no_permission), lastToast());
        assertNull(nextStarted());
    }

    @Test
    public void withGrayReleaseOffTheConfigurationAloneDecidesAndALoadedOneIsNotFetchedAgain() {
        // Setting isGray to 0 in the fixture before log-in means the permission keys must never be
        // requested. The CRM configuration alone then decides what the agent may do.
        backend.find("crmConfigs", "enterpriseId", "7000001").addProperty("isGray", 0);
        MainActivity main = loginAs("1001");
        waitUntil("the CRM configuration", () -> backend.last("GET", "/api/crm/config/info") != null);
        settle();
        // The count is taken after settle, so that the pause and resume below can be shown to add
        // no further config request.
        long fetched = count("/api/crm/config/info");
        // Leaves only the main screen resumed, so the pause and resume below act on it alone.
        coverAllBut(main);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnResume(main);
        idle();
        // An unchanged count shows that resume did not fetch the already loaded configuration
        // again.
        assertEquals(fetched, count("/api/crm/config/info"));
        assertNull("gray release off: no keys", backend.last("GET", "/api/crm/permission/keys"));
        // For agent 1001, position 3 is the customer tab. With the configuration deciding alone,
        // menu entry 1 opens CustomerScanActivity instead of showing the no-permission toast.
        selectTab(main, 3);
        ((CustomerFragment) shownTab(main)).onMenuClick(1);
        assertEquals(CustomerScanActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Counts every recorded request to the exact path, whatever its method or parameters.
     */
    private static long count(String path) {
        return backend.received().stream().filter(r -> r.path.equals(path)).count();
    }

    /** Logs in through the real screens and returns the intent that would open the main screen. */
    private static Intent loginIntent(String cno) {
        // The main screen is finished after log-in, but its intent is kept so the same screen can
        // be launched again later.
        MainActivity main = loginAs(cno);
        Intent intent = main.getIntent();
        main.finish();
        return intent;
    }

    @Test
    public void anExpiredSessionReturnsToTheLogInScreen() {
        Intent loggedIn = loginIntent("1001");
        // The sessions are expired on the server only after log-in. The locally stored state still
        // reads as logged in, and only the main screen's next server calls meet the expiry.
        backend.expireSessions();
        // Drains the started-activity queue, so that the final nextStarted sees only what the
        // expiry caused.
        while (nextStarted() != null) {
            // screens of the log-in already dealt with
        }
        // Relaunching with the kept intent makes the main screen's start-up requests hit the
        // expired session.
        MainActivity main = launch(MainActivity.class, loggedIn);
        waitUntil("the log-out", main::isFinishing);
        assertEquals("登录已过期，请重新登录", lastToast());
        // The stored log-in state must be cleared, not merely the screen closed.
        assertFalse(StateManager.getInstance().getLogin().getState());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anAgentSignedOutInTheBackgroundIsToldAndLoggedOutOnReturn() {
        MainActivity main = loginAs("1002");
        // The other screens are stopped first, so that the pause and stop below put the whole app
        // in the background.
        coverAllBut(main);
        runLocalService();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        // The server signs the agent out of the call centre and tells the app.
        backend.find("callStatuses", "cno", "1002").addProperty("status", "OFFLINE");
        push("{\"event\":\"callEvent\",\"clinkType\":\"call\",\"action\":\"offline\"}");
        // While the screen is stopped, the offline push must not yet lead to the status request;
        // the check waits for the screen's return.
        assertNull("nothing checked while in the background", backend.last("GET", "/api/cc/call_status/state"));

        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        // Resume started OfflineCheckService. Robolectric only records started services, so the
        // test builds the service and runs handleIntent itself.
        Intent check = startedService(OfflineCheckService.class);
        assertNotNull("the offline check starts on return", check);
        Robolectric.buildIntentService(OfflineCheckService.class, check).create().handleIntent();
        // The service reports the offline agent by starting the main screen again. The test
        // delivers that intent to the running instance through onNewIntent.
        Intent offline = waitForStarted("the main screen told the agent is offline");
        system.callActivityOnNewIntent(main, offline);
        idle();
        TipDialog tip = dialog(main, TipDialog.class);
        assertNotNull(tip);
        // The first text in the dialog's view is its message. The known button clicked next
        // performs the log-out and returns to LoginActivity.
        assertEquals(main.getString(R.string.agent_timeout_to_offline), texts(tip.getView()).get(0));
        tip.getView().findViewById(R.id.tvKnown).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertFalse(StateManager.getInstance().getLogin().getState());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Matches the title exactly and returns the first such notification in the manager's list. It
     * throws AssertionError when no notification matches.
     */
    private static Notification notification(String title) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(Shadows.shadowOf(notification).getContentTitle()))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void aChatMessageIsNotifiedWithTheUnreadCountAndATapOpensTheSplash() throws Exception {
        MainActivity main = loginAs("1003");
        coverAllBut(main);
        runLocalService();
        // Sets the reported manufacturer before the push; the badge service the test expects below
        // is started after this setting.
        ShadowBuild.setManufacturer("Xiaomi");
        push("{\"event\":\"chatMessage\",\"mainUniqueId\":\"m-1\",\"content\":\"你好\"}");
        // The chat push yields a notification whose text is the message content.
        assertEquals("你好", String.valueOf(Shadows.shadowOf(notification("您有一条新消息")).getContentText()));

        Intent badge = startedService(BadgeIntentService.class);
        assertNotNull("the unread count goes to the launcher through a notification", badge);
        // One unread message must give a count of 1. The default of 0 would show that the extra
        // was missing.
        assertEquals(1, badge.getIntExtra(BadgeIntentService.BADGE_COUNT, 0));
        // Running the badge service posts a notification titled with the app name that carries the
        // unread count.
        Robolectric.buildIntentService(BadgeIntentService.class, badge).create().handleIntent();
        Notification unread = notification(main.getString(R.string.app_name));
        assertEquals(main.getString(R.string.notify_unread_message_count, 1),
                String.valueOf(Shadows.shadowOf(unread).getContentText()));

        // send fires the notification's PendingIntent as a tap would. A tap on the unread
        // notification leads to SplashActivity, not to the main screen.
        unread.contentIntent.send();
        idle();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWorkOrderReminderNotificationOpensTheWorkOrderTabForEveryClientType() throws Exception {
        // Only these three agents are covered. Each one gets a fresh process, a new log-in and its
        // own local service before the reminder push.
        for (String cno : new String[]{"1001", "1002", "1003"}) {
            freshProcess();
            MainActivity main = loginAs(cno);
            coverAllBut(main);
            runLocalService();
            push("{\"event\":\"appRemind\",\"content\":\"工单 T-1 即将超时\"}");
            // Tapping the reminder starts MainActivity. The test hands that intent to the live
            // main screen through onNewIntent, and the opened mini-program shows it was routed to
            // the work-order tab.
            notification("你有一个新的工单消息").contentIntent.send();
            idle();
            Intent open = nextStarted();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, open);
            idle();
            assertNotNull(cno, DCUniMPSDK.getInstance().getOpenedUniMP(WORK_ORDER_APP));
        }
    }

    @Test
    public void aWorkOrderReminderTappedAfterTheAppHasEndedOpensTheWorkOrderTab() throws Exception {
        MainActivity main = loginAs("1002");
        coverAllBut(main);
        runLocalService();
        push("{\"event\":\"appRemind\",\"content\":\"工单 T-1 即将超时\"}");
        Notification reminder = notification("你有一个新的工单消息");
        // Only the activity is finished; the Notification object stays in hand, so its
        // PendingIntent can be sent after the reset.
        main.finish();

        // The process ends; the reminder stays in the tray and its tap starts the app anew.
        freshProcess();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // The app's onCreate was run again by hand just before this, so the tap is handled by a
        // freshly started app.
        reminder.contentIntent.send();
        idle();
        Intent open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Launching a new main screen with the tap's intent, instead of calling onNewIntent,
        // covers the path where no main screen was running.
        launch(MainActivity.class, open);
        assertNotNull(DCUniMPSDK.getInstance().getOpenedUniMP(WORK_ORDER_APP));
    }

    @Test
    public void tappingAPushNotificationOpensTheMainScreen() {
        loginAs("1003");
        // Builds the click broadcast the IM push layer sends. The receiver is called directly
        // instead of through broadcast delivery.
        Intent tap = new Intent("io.rong.push.intent.MESSAGE.CLICKED")
                .putExtra("targetId", "system").putExtra("pushContent", "您有一条新消息");
        new SealNotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        Intent open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The receiver starts the activity from a non-activity context, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
