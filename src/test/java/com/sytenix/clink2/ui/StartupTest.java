package com.sytenix.clink2.ui;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartupTest extends AppTestBase {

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
    public void decliningThePrivacyPolicyClosesTheApp() {
        SplashActivity splash = launch(SplashActivity.class);
        consentDialog(splash).findViewById(R.id.tvDeAgree).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertEquals(null, nextStarted());
    }
}
