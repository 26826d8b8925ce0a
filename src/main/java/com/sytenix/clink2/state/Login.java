package com.sytenix.clink2.state;

import com.sytenix.clink2.util.SPUtil;

/**
 * Whether an agent is logged in. The flag is kept in preferences, so it survives a restart of
 * the app.
 */
public class Login {

    private static Login instance;

    public static Login getInstance() {
        if (instance == null) {
            synchronized (Login.class) {
                if (instance == null) {
                    instance = new Login();
                }
            }
        }
        return instance;
    }

    private boolean state;

    private Login() {
        state = SPUtil.getInstance().getBoolean(SPUtil.KeySet.LOGIN_STATE);
    }

    public void setState(boolean state) {
        this.state = state;
        SPUtil.getInstance().save(SPUtil.KeySet.LOGIN_STATE, state);
    }

    public boolean getState() {
        return state;
    }
}
