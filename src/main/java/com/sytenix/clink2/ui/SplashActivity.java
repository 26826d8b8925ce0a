package com.sytenix.clink2.ui;

import android.content.Intent;
import android.os.Bundle;

import com.sytenix.clink.view.dialog.SecretDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.login.present.SplashPresent;
import com.sytenix.clink2.ui.login.view.SplashHandle;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.util.SPUtils;

/**
 * The launcher. On the first start it asks for consent to the privacy policy; declining closes the
 * app. Then an agent who is still logged in with auto-login on has the stored session checked
 * against the server and goes straight to MainActivity when it is still valid; everyone else goes
 * to LoginActivity.
 */
public class SplashActivity extends BaseActivity<SplashPresent> implements SplashHandle {

    /**
     * Stored once the privacy policy has been accepted, so the dialog shows only on the first start.
     */
    private static final String KEY_PRIVACY_AGREED = "privacyAgreed";

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        mPresenter = new SplashPresent(this);
    }

    @Override
    protected void initData() {
        if (SPUtils.getInstance().contains(KEY_PRIVACY_AGREED)) {
            checkSession();
            return;
        }
        new SecretDialog(result -> {
            if (result) {
                SPUtils.getInstance().put(KEY_PRIVACY_AGREED, true);
                checkSession();
            } else {
                finish();
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * Only a logged-in agent with auto-login on asks the server; refreshTokenResult then decides.
     */
    private void checkSession() {
        User user = StateManager.getInstance().getUser();
        if (StateManager.getInstance().getLogin().getState() && user != null && user.isAutoLogin()) {
            mPresenter.refreshToken();
        } else {
            open(LoginActivity.class);
        }
    }

    /**
     * An expired session (401/403) has been logged out by the HTTP layer, which opens the log-in
     * screen itself; then this screen only closes.
     */
    @Override
    public void refreshTokenResult(boolean result) {
        if (!result && !StateManager.getInstance().getLogin().getState()) {
            finish();
            return;
        }
        open(result ? MainActivity.class : LoginActivity.class);
    }

    private void open(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }
}
