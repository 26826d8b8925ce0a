package com.sytenix.clink2.ui.login.view;

import android.graphics.drawable.Drawable;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;
import com.sytenix.clink2.ui.login.model.bean.RamPersonalInfoResult;

import java.util.Map;

/**
 * On postApiLoginFailMsg, an empty string means the request itself failed, so implementations need
 * their own fallback text. In postApiLoginSuccess, resultMap is the map given to
 * LoginPresent.postApiLogin, passed back unchanged.
 */
public interface LoginHandle extends ViewHandle {
    /**
     * 登录失败
     * @param msg
     */
    void postApiLoginFailMsg(String msg);

    /**
     * API登录成功
     * @param password
     * @param resultHttpCommonResult
     * @param resultMap
     */
    void postApiLoginSuccess(String password, HttpCommonResult<LoginResult> resultHttpCommonResult, Map<String,String> resultMap);

    /**
     * 显示失败信息
     * @param msg
     */
    void showFailErrorMsg(String msg);

    /**
     * 获取验证码失败
     */
    void getCaptchaError();

    /**
     * 刷新验证码
     * @param drawable
     */
    void updateCaptcha(Drawable drawable);

    /**
     * 获取用户客户端类型成功
     * @param password
     * @param stringStringMap
     */
    void getUserClientTypeInfoSuccess(String password, Map<String, String> stringStringMap);

    /**
     * 纯工单业务的登录处理
     * @param password
     * @param resultHttpCommonResult
     */
    void ticketApiLoginSuccess(String password,RamPersonalInfoResult resultHttpCommonResult);
}
