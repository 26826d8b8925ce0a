/*
 * Checks at startup whether the stored session is still accepted, reporting one boolean through
 * refreshTokenResult. Depending on HttpConstants.openNewArchitecture(), it probes either the
 * personal-info endpoint through LoginModel or the settings endpoint through a SettingApiServer
 * built once in the constructor.
 */
package com.sytenix.clink2.ui.login.present;

import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.ui.login.model.LoginModel;
import com.sytenix.clink2.ui.login.model.bean.RamPersonalInfoResult;
import com.sytenix.clink2.ui.login.view.SplashHandle;
import com.sytenix.clink2.ui.mine.model.SettingApiServer;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;

import java.util.HashMap;

import rx.Observer;

public class SplashPresent extends SytenixPresenter<SplashHandle> {

    private SettingApiServer action = null;

    private LoginModel model = new LoginModel();

    public SplashPresent(SplashHandle mView) {
        super(mView);
        // The settings API client is created once here and reused by every old-architecture
        // refreshToken call.
        action = HttpRequest.getInstance().createAction(SettingApiServer.class);
    }

    /**
     * 刷新token
     */
    public void refreshToken() {
        if(HttpConstants.openNewArchitecture()) {
            model.postRamPersonalInfo(new HashMap<>(), new Observer<HttpCommonResult<RamPersonalInfoResult>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    mView.refreshTokenResult(false);
                }

                @Override
                public void onNext(HttpCommonResult<RamPersonalInfoResult> result) {
                    // The result is true only when isSusccess holds and the message equals "成功"
                    // ignoring case; a failed flag or any other message, including null, gives
                    // false.
                    if(!result.isSusccess()) {
                        mView.refreshTokenResult(false);
                    }else{
                        mView.refreshTokenResult("成功".equalsIgnoreCase(result.getMessage()));
                    }
                }
            });
        }else {
            // On this path the expected text is "OK", ignoring case, and both error callbacks
            // report false.
            request(action.getSettings(), new BaseObserver<HttpCommonResult<SettingResult>>() {
                @Override
                public void success(HttpCommonResult<SettingResult> settingResult) {
                    mView.refreshTokenResult("OK".equalsIgnoreCase(settingResult.getMessage()));
                }

                @Override
                public void onError(Throwable e) {
                    mView.refreshTokenResult(false);
                }

                @Override
                public void error(Throwable e) {
                    mView.refreshTokenResult(false);
                }
            });
        }
    }
}
