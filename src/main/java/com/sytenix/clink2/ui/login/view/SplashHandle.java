package com.sytenix.clink2.ui.login.view;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;

import java.util.Map;

/**
 * Every method has an empty default, so a splash view overrides only what it needs. SplashPresent
 * calls only refreshTokenResult.
 */
public interface SplashHandle extends BaseView {

    /**
     * 登录成功
     * @param account
     * @param password
     * @param tenant
     * @param params
     */
    default void loginSuccess(String account, String password, String tenant, Map<String,String> params){}

    /**
     * API登录成功
     * @param account
     * @param tenant
     * @param password
     * @param s
     * @param params
     */
    default void apiLoginSuccess(String account, String tenant, String password, HttpCommonResult<LoginResult> s, Map<String, String> params) {
    }

    /**
     * 登录失败
     */
    default void loginFailure() {
    }

    /**
     * 刷新token结果
     * @param result
     */
    default void refreshTokenResult(boolean result) {
    }
}
