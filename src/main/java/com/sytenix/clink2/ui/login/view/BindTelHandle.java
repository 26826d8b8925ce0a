/*
 * View callbacks for phone binding: log-in success and failure message, plus the inherited random
 * extension-number callbacks.
 */
package com.sytenix.clink2.ui.login.view;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;

public interface BindTelHandle extends RandomExtNumberHandle {

    void postApiLoginSuccess(HttpCommonResult<LoginResult> resultHttpCommonResult);

    void showFailErrorMsg(String msg);

}
