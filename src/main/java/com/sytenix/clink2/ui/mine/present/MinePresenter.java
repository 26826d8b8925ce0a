/*
 * Presenter for the "mine" screen. Each public method sends at most one request through MineModel,
 * or through LoginModel for the extension number, with an anonymous rx Observer. The response
 * payload goes to the MineHandle view held in mView, usually only after a status-200 or "OK"
 * message check; otherwise a failure text goes to showFailHint. Transport errors are mostly logged
 * or ignored, so the view learns of them only in getRandomExtNumber. The avatar fetch branches on
 * HttpConstants.openNewArchitecture: the old path writes the bytes to a local file and hands that
 * file over, while the new path hands over a URL.
 */
package com.sytenix.clink2.ui.mine.present;

import com.sytenix.clink.model.response.AgentStatusResponse;
import com.sytenix.clink.model.response.HeaderInfoResponse;
import com.sytenix.clink.model.response.UserDetailResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.login.model.LoginModel;
import com.sytenix.clink2.ui.mine.model.MineModel;
import com.sytenix.clink2.ui.mine.model.SettingApiServer;
import com.sytenix.clink2.ui.mine.model.bean.BindTelInfoBean;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;
import com.sytenix.clink2.ui.mine.view.MineHandle;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MinePresenter extends BasePresenter<MineHandle> {

    /**
     * Created once in the constructor and reused for every request from this presenter.
     */
    private final MineModel model;
    /**
     * Used here only by getRandomExtNumber.
     */
    private final LoginModel loginModel;

    public MinePresenter(MineHandle mView) {
        super(mView);
        model = new MineModel();
        loginModel = new LoginModel();
    }

    /**
     * 功能描述: 刷新坐席状态
     *
     */
    public void refreshAgentStatus(){
        // When not logged in the request is skipped entirely, so the view gets no
        // refreshTokenResult call at all in that case.
        if (!StateManager.getInstance().getLogin().getState()) {
            return;
        }
        model.refreshAgentStatus(new Observer<AgentStatusResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(AgentStatusResponse response) {
                // Only a successful response reaches the view, which gets just the offline flag.
                // Failed responses and errors leave the view unchanged.
                if (response.isSusccess()) {
                    mView.refreshTokenResult(response.isAgentOffline());
                }
            }
        });
    }

    /**
     * 功能描述: 获取外呼配置参数
     */
    public void getSettings(){
        model.getSettings(new Observer<HttpCommonResult<SettingResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<SettingResult> result) {
                // Success is judged by the message text matching "OK" case-insensitively, not by
                // the status code as in the update methods below.
                if ("OK".equalsIgnoreCase(result.getMessage())) {
                    mView.onSetting(result.getResult());
                }
            }
        });
    }

    /**
     * 功能描述: 获取头像url或者头像文件
     */
    public void getAvatarFileContentByCno(String cno) {
        if (!HttpConstants.openNewArchitecture()) {
            // The file name comes from the logged-in user's cno in StateManager, not from the cno
            // argument. The same name is used to write the file and to look it up again in
            // onCompleted.
            final String avatarFileName = StateManager.getInstance().getUser().getCno() + ".png";
            // The request runs on the io scheduler and the body is mapped to its byte stream. The
            // stream is written to disk in doOnNext on the computation scheduler, and the observer
            // callbacks then run on the Android main thread.
            HttpRequest.getInstance().createAction(SettingApiServer.class)
                    .getAwsAvatarFileContentByCno(cno)
                    .subscribeOn(Schedulers.io())
                    .map(ResponseBody::byteStream)
                    .observeOn(Schedulers.computation())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(inputStream -> {
                        try {
                            // A write failure is only printed and swallowed, so the stream still
                            // reaches onCompleted, which then finds no usable file and stays
                            // silent.
                            FileUtils.writeInToLocal(avatarFileName, inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<InputStream>(false) {
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            // The view is told only here, and only if the file was found and is a
                            // regular file, because success below does nothing with the stream.
                            File file = FileUtils.fileIsExists(avatarFileName);
                            if (file != null && file.exists() && file.isFile()) {
                                mView.loadAvatarFileSuccess(file);
                            }
                        }

                        @Override
                        public void success(InputStream inputStream) {

                        }

                        @Override
                        public void error(Throwable e) {
                            // Request errors are only printed, so the view receives no avatar
                            // callback.
                            e.printStackTrace();
                        }
                    });
        } else {
            // The new architecture returns a HeaderInfoResponse, and the view gets its header URL
            // string instead of a file. Errors are only logged.
            model.getAvatarFileContentByCno(cno, new Observer<HeaderInfoResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.e("onError getAvatarFileContent: " + e.toString());
                }

                @Override
                public void onNext(HeaderInfoResponse response) {
                    mView.loadAvatarFileSuccess(response.getHeaderUrl());
                }
            });
        }
    }


    /**
     * 功能描述: 修改呼入弹屏状态
     *
     * @param isPopScreen 修改状态
     */
    public void updateCallCenterStatus(boolean isPopScreen){
        model.postCallCenterStatus(isPopScreen, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError  updatePersonInfo: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult result) {
                // A status of 200 goes to the same success callback that updatePersonInfo uses.
                // Any other status shows the server message as a hint.
                if (result.getStatus() == 200) {
                    mView.updatePersonInfoSuccess(result);
                } else {
                    mView.showFailHint(result.getMessage());
                }
            }
        });
    }

    /**
     * 功能描述: 更新个人信息设置
     *
     * @param params 要修改信息参数
     */
    public void updatePersonInfo(Map<String, String> params){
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
                if (result.getStatus() == 200) {
                    mView.updatePersonInfoSuccess(result);
                } else {
                    mView.showFailHint(result.getMessage());
                }
            }
        });
    }

    /**
     * 功能描述: 修改绑定手机号
     * @param params 要修改的手机号
     *
     */
    public void postChangeBindTel(String params){
        // The request body always carries the new number under bindTel and a fixed bindType of
        // "1".
        Map<String, String> map = new HashMap<>();
        map.put("bindTel", params);
        map.put("bindType", "1");
        model.postChangeBindTel(map, new Observer<HttpCommonResult<HttpCommonCodeResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError  updatePersonInfo: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<HttpCommonCodeResult> result) {
                if (result.getStatus() == 200) {
                    mView.postChangeBindTelSuccess(result);
                } else {

                    // On failure the hint text is read from the nested result's msg field, not
                    // from the top-level message used by the other methods.
                    mView.showFailHint(result.getResult().getMsg());
                }
            }
        });
    }

    /**
     * 功能描述: 获取绑定手机信息列表
     *
     */
    public void getBindTelInfo(){
        Map<String, String> map = new HashMap<>();
        // The only filter sent is a fixed telType of "1".
        map.put("telType", "1");
        model.getBindTelInfo(map, new Observer<HttpCommonResult<List<BindTelInfoBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError  updatePersonInfo: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<List<BindTelInfoBean>> result) {
                if (result.getStatus() == 200) {
                    mView.loadBindTelInfoSuccess(result.getResult());
                } else {
                    mView.showFailHint(result.getMessage());
                }
            }
        });
    }

    /**
     * 功能描述: 随机获取外呼扩展号
     *
     */
    public void getRandomExtNumber(){
        // No parameters are sent; the map stays empty.
        Map<String,String> map=new HashMap<>();
        loginModel.getRandomExtNumber(map, new Observer<HttpCommonResult<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError: 建立会话状态失败" + e.toString());
                // This is the only method here that tells the view about a transport error,
                // passing an empty string. Non-200 responses pass the server message instead.
                mView.getRandomExtNumberFail("");
            }

            @Override
            public void onNext(HttpCommonResult<String> result) {
                if (result.getStatus() == 200) {
                    mView.getRandomExtNumberSuccess(result.getResult());
                } else {
                    mView.getRandomExtNumberFail(result.getMessage());
                }

            }
        });
    }

    /**
     * 功能描述: 获取消息数量
     */
    public void getNotice_message() {
        model.getNotice_message(new Observer<HttpCommonResult<Integer>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<Integer> response) {
                // The count is forwarded without any status or message check.
                mView.count(response.getResult());
            }
        });

    }

    /**
     * 功能描述: 获取用户详情
     *
     */
    public void getTicketUserDetail() {
        model.getTicketUserDetail(new Observer<UserDetailResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserDetailResponse response) {
                // Of the user detail, only the isCallMonitor flag is used, and only when the
                // response reports success. It drives onVisibilityCallQueuing.
                if (response.isSusccess()) {
                        mView.onVisibilityCallQueuing(response.getResult().isCallMonitor());
                }
            }
        });
    }
}
