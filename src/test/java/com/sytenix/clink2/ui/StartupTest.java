/*
 * Checks where the splash screen leads at start-up. It covers the privacy consent dialog on a
 * first start, accepting and declining it, and consent surviving recreation and being asked only
 * once. It also covers whether an auto-login session stored by an earlier log-in reaches the main
 * screen or, once the server has ended it, the log-in screen. Each test reads the next started
 * activity to see where the splash led.
 */
package com.sytenix.clink2.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartupTest extends AppTestBase {

    /**
     * Returns the Dialog of the first DialogFragment the splash holds, or null when none is
     * attached. The tests read null as no consent being asked.
     */
    private static Dialog consentDialog(SplashActivity splash) {
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    @Test
    public void withNoStoredSessionTheSplashLeadsToLogIn() {
        SplashActivity splash = launch(SplashActivity.class);
        Dialog consent = consentDialog(splash);
        assertNotNull("privacy consent shown on the first start", consent);
        consent.findViewById(R.id.tvAgree).performClick();
        idle();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void thePrivacyConsentOutlivesARotation() {
        // setup drives create, start and resume so the consent dialog exists before recreate. The
        // click then goes through the latest shown dialog, so it reaches whichever instance is
        // showing after recreation.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.recreate();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgree).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void decliningThePrivacyPolicyClosesTheApp() {
        SplashActivity splash = launch(SplashActivity.class);
        consentDialog(splash).findViewById(R.id.tvDeAgree).performClick();
        idle();
        assertTrue(splash.isFinishing());
        // Declining finishes the splash without starting any other screen.
        assertEquals(null, nextStarted());
    }

    /** Logs in through the log-in screen with auto-login on (an online-chat agent: no phone binding). */
    private static void logInWithAutoLogin(String cno) {
        // Enterprise 7000001, this agent number and agent123 are credentials the backend fixture
        // accepts.
        LoginActivity login = fillLogIn("7000001", cno, "agent123");
        ((CheckBox) login.findViewById(R.id.cbAutoLogin)).setChecked(true);
        click(login, R.id.activity_login_btn_login);
        assertEquals(MainActivity.class.getName(), waitForStarted("the main screen").getComponent().getClassName());
    }

    @Test
    public void withAStoredValidSessionTheSplashGoesStraightToMain() {
        SplashActivity first = launch(SplashActivity.class);
        consentDialog(first).findViewById(R.id.tvAgree).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        logInWithAutoLogin("1003");

        // This second splash runs after consent was given and the session was stored. It must skip
        // the dialog and go to the main screen once the session check ends.
        SplashActivity splash = launch(SplashActivity.class);
        assertNull("consent is asked once", consentDialog(splash));
        waitUntil("the session check", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aStoredSessionTheServerHasEndedLeadsToLogIn() {
        // No splash ran before this log-in, so the later splash still asks for consent before it
        // checks the session.
        logInWithAutoLogin("1003");
        backend.expireSessions();
        SplashActivity splash = launch(SplashActivity.class);
        consentDialog(splash).findViewById(R.id.tvAgree).performClick();
        waitUntil("the session check", splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A second null shows that only one log-in screen was started.
        assertNull("one log-in screen", nextStarted());
    }
}
