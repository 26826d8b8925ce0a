/*
 * Presenter for the password change screen. updatePersonInfo sends the caller's parameter map
 * through PersonInfoAtModel and passes the response to the view; request errors are only logged.
 */
package com.sytenix.clink2.ui.mine.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.mine.model.PersonInfoAtModel;
import com.sytenix.clink2.ui.mine.view.ModifyPwdHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.Map;

import rx.Observer;

public class ModifyPwdPresenter extends BasePresenter<ModifyPwdHandle> {
    private final PersonInfoAtModel model;

    public ModifyPwdPresenter(ModifyPwdHandle mView) {
        super(mView);
        model = new PersonInfoAtModel();
    }
    
    /**
     * 功能描述: 修改个人信息
     *
     */
    public void updatePersonInfo(Map<Object, Object> params){
        model.updatePersonInfo(params, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError  updatePersonInfo: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult result) {
                // Every response reaches the success callback with no status check, so a non-200
                // result must be recognised by the view itself.
                mView.updatePersonInfoSuccess(result);
            }
        });
    }
}
