/*
 * Lazily created singleton that holds the login flag, the current User, the cookie manager and the
 * login-change listeners. login(User) sets the flag, stores the user in memory and in preferences,
 * and then tells listeners. exit() stops the message service, clears the flag, tells listeners,
 * and then tears down search options, the IM session, any open mini-program and the app's manager.
 * Listeners run on the calling thread and receive login.getState().
 */
package com.sytenix.clink2.state;

import android.content.Intent;

import com.sytenix.clink.service.MessageCenterService;
import com.sytenix.clink2.App;
import com.sytenix.clink2.ui.customer.view.impl.CustomerSearchOptions;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderSearchOptions;
import com.sytenix.clink2.util.LogUtils;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

/**
 * 状态管理,login,user,cookie
 */
public class StateManager {

    private static StateManager instance;

    /**
     * Creates the instance on the first call, rechecking inside a class lock.
     */
    public static StateManager getInstance() {
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null) {
                    instance = new StateManager();
                }
            }
        }
        return instance;
    }

    private Login login;
    private User user;
    private CookieManager cookieManager;
    private ArrayList<OnLoginStateChangeListener> onLoginStateChangeListeners;

    public final static String ENV_TAG = "currentEnv";

    /**
     * Starts with the user stored for the current login URL, which is null if none was saved.
     */
    private StateManager() {
        login = Login.getInstance();
        user = User.get();
        cookieManager = CookieManager.getInstance();
    }

    public Login getLogin() {
        return login;
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    /**
     * A null user is ignored, so the state and listeners stay as they were. Otherwise the flag is
     * set before listeners are notified, so they see true.
     */
    public void login(User user) {
        if (user == null) {
            return;
        }
        login.setState(true);
        setUser(user);
        notifyLoginStateChange();
    }

    /**
     * Only a non-null user replaces the in-memory one, but save runs either way; with null it
     * writes an empty string.
     */
    private void setUser(User user) {
        if (user != null) {
            this.user = user;
        }
        User.save(user);
    }

    private IUniMP mIUniMP;

    public void setIUniMP(IUniMP iUniMP) {
        mIUniMP = iUniMP;
    }

    /**
     * Rereads the user stored under the current login URL's key and replaces the in-memory one,
     * even with null.
     */
    public void switchUser() {
        user = User.get();
    }

    /**
     * The service is stopped first, and listeners see false before search options and IM sessions
     * are cleared. The in-memory user and the mini-program reference are kept.
     */
    public void exit() {
        stopNoticeService();

        login.setState(false);
        notifyLoginStateChange();

        CustomerSearchOptions.getInstance().clear();
        WorkOrderSearchOptions.getInstance().clear();

        RongIMClient.getInstance().logout();
        RongIMClient.getInstance().disconnect();
        if (mIUniMP != null) {
            LogUtils.i("退出登录  exit: 关闭当前小程序：" + mIUniMP.closeUniMP());
        }
        // Errors while disposing are swallowed, so they cannot escape exit.
        try {
            if (App.getInstance().getManager() != null) {
                App.getInstance().getManager().dispose();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void stopNoticeService() {
        try {
            Intent intent = new Intent(App.getInstance(), MessageCenterService.class);
            intent.setAction("com.sytenix.clink2.message.stop");
            App.getInstance().stopService(intent);
        } catch (Exception e) {

        }
    }

    public User getUser() {
        return user;
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per change. remove drops
     * only its first occurrence.
     */
    public synchronized void addOnLoginStateChangeListener(OnLoginStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (onLoginStateChangeListeners == null) {
            onLoginStateChangeListeners = new ArrayList<>();
        }
        onLoginStateChangeListeners.add(listener);
    }

    public synchronized void removeOnLoginStateChangeListener(OnLoginStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (onLoginStateChangeListeners == null) {
            return;
        }
        onLoginStateChangeListeners.remove(listener);
    }

    /**
     * Listeners are called in the order they were added, each with the current login flag.
     */
    private void notifyLoginStateChange() {
        if (onLoginStateChangeListeners == null) {
            return;
        }
        for (OnLoginStateChangeListener listener : onLoginStateChangeListeners) {
            listener.onChange(login.getState());
        }
    }


}
