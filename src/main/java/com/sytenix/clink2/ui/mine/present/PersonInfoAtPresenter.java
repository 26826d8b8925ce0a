/*
 * Presenter for the personal info screen, built on one PersonInfoAtModel. It loads settings,
 * updates profile fields, uploads and fetches the avatar, and logs out. Avatar upload and fetch
 * each branch on HttpConstants.openNewArchitecture, which picks the endpoint, the result type and
 * the view callback. exit notifies the view first and then sends the logout request.
 */
package com.sytenix.clink2.ui.mine.present;

import com.google.gson.Gson;
import com.sytenix.clink.model.UpdateHeaderInfo;
import com.sytenix.clink.model.response.HeaderInfoResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.ui.mine.model.PersonInfoAtModel;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;
import com.sytenix.clink2.ui.mine.view.PersonInfoAtHandle;
import com.sytenix.clink2.util.LogUtils;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;

public class PersonInfoAtPresenter extends BasePresenter<PersonInfoAtHandle> {

    private final PersonInfoAtModel model;

    public PersonInfoAtPresenter(PersonInfoAtHandle mView) {
        super(mView);
        model = new PersonInfoAtModel();
    }

    public void getPersonSetting() {
        model.getSettings(new Observer<HttpCommonResult<SettingResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<SettingResult> result) {
                // Uses the same case-insensitive "OK" message check as MinePresenter.getSettings,
                // but reports through loadPersonSettingSuccess.
                if ("OK".equalsIgnoreCase(result.getMessage())) {
                    mView.loadPersonSettingSuccess(result.getResult());
                }
            }
        });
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
                    // No status check: every response, including a failed one, is passed to the
                    // success callback.
                    mView.updatePersonInfoSuccess(result);
            }
        });
    }

    /**
     * 功能描述: 上传头像
     */
    public void postAvatarFile(File file){
        // The new architecture uploads to an endpoint returning UpdateHeaderInfo. The old one uses
        // the aws upload returning a String. Each has its own view success method and both share
        // the fail method.
        if (HttpConstants.openNewArchitecture()) {
            model.postAvatarFile(file, new Observer<HttpCommonResult<UpdateHeaderInfo>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.e("onError  postAvatarFile: " + e.toString());
                    // Upload errors reach the view with the throwable, unlike avatar fetch errors
                    // below, which are dropped.
                    mView.postAvatarFileFail(e);
                }

                @Override
                public void onNext(HttpCommonResult result) {
                    // A new Gson instance serialises the whole result only for this info log
                    // before it is passed on.
                    LogUtils.i("onNext: " + new Gson().toJson(result));
                    mView.postAvatarFileSuccess(result);
                }
            });
        } else {
            model.postAwsAvatarFile(file, new Observer<HttpCommonResult<String>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.e("onError  postAvatarFile: " + e.toString());
                    mView.postAvatarFileFail(e);
                }

                @Override
                public void onNext(HttpCommonResult result) {
                    LogUtils.i("onNext: " + new Gson().toJson(result));
                    mView.postAwsAvatarFileSuccess(result);
                }
            });
        }
    }

    public void getAvatarFileContentByCno(String cno) {
        if (!HttpConstants.openNewArchitecture()) {
            // In the old architecture the raw ResponseBody is handed to the view to read; this
            // presenter does not write it to a file, unlike MinePresenter. Errors are ignored.
            model.getAwsAvatarFileContentByCno(cno, new BaseObserver<ResponseBody>(false) {
                @Override
                public void success(ResponseBody responseBody) {
                    mView.loadAvatarFileSuccess(responseBody);
                }

                @Override
                public void error(Throwable e) {

                }
            });
        } else {
            // In the new architecture only the header URL is forwarded, and errors are ignored.
            model.getAvatarFileContentByCno(cno, new BaseObserver<HeaderInfoResponse>() {
                @Override
                public void success(HeaderInfoResponse response) {
                    mView.loadAvatarFileSuccess(response.getHeaderUrl());
                }

                @Override
                public void error(Throwable e) {
                }
            });
        }
    }

    /**
     * 功能描述: 退出
     *
     */
    public void exit(){
        // The view is told to exit before the logout request is sent, so leaving the screen does
        // not depend on the request's outcome.
        mView.onExit();
        model.exit(new Observer<HttpCommonResult<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<String> result) {
                "OK".equalsIgnoreCase(result.getMessage());
            }
        });
    }
}
