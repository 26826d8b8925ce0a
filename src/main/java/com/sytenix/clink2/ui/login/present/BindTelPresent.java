/*
 * Sends the phone-binding log-in request and the request for a random idle extension number
 * through a LoginModel, and forwards each outcome to the BindTelHandle view. Both calls are
 * asynchronous: the model reports back through an rx Observer whose onNext checks the status field
 * and picks the success or failure callback, while onError turns transport failures into the
 * failure callback.
 */
package com.sytenix.clink2.ui.login.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.login.model.LoginModel;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;
import com.sytenix.clink2.ui.login.view.BindTelHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class BindTelPresent extends BasePresenter<BindTelHandle> {

    private LoginModel model = new LoginModel();

    public BindTelPresent(BindTelHandle mView) {
        super(mView);
    }

    /**
     * 登录
     *
     * @param clientType
     * @param params
     */
    public void postApiLogin(int clientType, Map<String, String> params) {
        // clientType and params are passed through unchanged; a status of exactly 200 counts as
        // success, and any other status shows the server's message.
        model.postApiLogin(clientType,
                params,
                new Observer<HttpCommonResult<LoginResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i("onError: 建立会话状态失败" + e.toString());
                        // Transport failures show an empty message rather than the exception text.
                        mView.showFailErrorMsg("");
                    }

                    @Override
                    public void onNext(HttpCommonResult<LoginResult> s) {
                        if (s.getStatus() == 200) {
                            mView.postApiLoginSuccess(s);
                        } else {
                            mView.showFailErrorMsg(s.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取随机的闲置分机号码
     */
    public void getRandomExtNumber() {
        // The request carries an empty parameter map; both a transport error and a non-200 status
        // end in getRandomExtNumberFail, the first with the exception's message, which may be
        // null.
        model.getRandomExtNumber(new HashMap<>(), new Observer<HttpCommonResult<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError: 建立会话状态失败" + e.toString());
                mView.getRandomExtNumberFail(e.getMessage());
            }

            @Override
            public void onNext(HttpCommonResult<String> result) {
                if (result.getStatus() == 200) {
                    mView.getRandomExtNumberSuccess(result.getResult());
                }else{
                    mView.getRandomExtNumberFail(result.getMessage());
                }
            }
        });
    }
}
