package com.sytenix.janussdk.plugin;

import com.sytenix.janussdk.bean.LoginResultBean;

/**
 * Result of TiPhone.loginTiPhone: onNext with the gateway's answer (code 200 when registered),
 * onError when the gateway cannot be reached or refuses the session.
 */
public interface TiPhoneManagerCallBacks {
    void onError(String errorInfo);

    void onNext(LoginResultBean loginResultBean);
}
