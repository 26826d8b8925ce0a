/*
 * Sends the personal-info calls: reading and updating settings, uploading an avatar as a multipart
 * form, and fetching avatar data. Each builds a service proxy from the inherited httpRequest and
 * passes the Observable and the caller's Observer to httpRequest.changeThread. exit chooses the
 * logout sequence from HttpConstants.openNewArchitecture() and, under the new architecture, from
 * the current user's client type, always ending with RAM logout once the call-center and/or
 * live-chat logouts complete. The result the observer sees is built locally with message OK, even
 * when a call-center or live-chat logout fails.
 */
package com.sytenix.clink2.ui.mine.model;

import com.google.gson.Gson;
import com.sytenix.clink.model.UpdateHeaderInfo;
import com.sytenix.clink.model.response.HeaderInfoResponse;
import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;
import com.sytenix.clink2.util.LogUtils;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;

public class PersonInfoAtModel extends BaseModel {

    /**
     * Content types for request bodies: JSON for settings updates and image/jpg for both avatar
     * uploads.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

    /* 获取信息设置配置 */
    public void getSettings(Observer<HttpCommonResult<SettingResult>> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.getSettings(), observer);
    }

    /* 更新信息密码配置 */
    public void updatePersonInfo(Map<Object, Object> map, Observer<HttpCommonResult> observer) {
        RequestBody body = getBody(map);
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.updatePersonInfo(body), observer);
    }

    /**
     * Accepts Object keys and values, so Gson writes each value in its own JSON form; for example
     * {age=30} becomes {"age":30} with 30 kept as a number, whereas MineModel's String map sends
     * only strings.
     */
    private RequestBody getBody(Map<Object, Object> map) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        return RequestBody.create(JSON, json);
    }

    /* 上传头像文件 */
    public void postAvatarFile(File file, Observer<HttpCommonResult<UpdateHeaderInfo>> observer) {
        // Builds a multipart/form-data body with one part named file, whose file name comes from
        // file.getName(), for example avatar.jpg.
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // The part is labelled image/jpg for any file passed in; OkHttp reads the bytes from the
        // file when the body is written, not here.
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_JPG, file);
        requestBody.addFormDataPart("file", file.getName(), fileBody);

        MultipartBody build = requestBody.build();

        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.postAvatarFile(build), observer);
    }

    /* 上传aws头像文件 */
    public void postAwsAvatarFile(File file, Observer<HttpCommonResult<String>> observer) {
        // Same multipart layout as postAvatarFile, but posts to the settings upload endpoint and
        // expects the result data as a String instead of UpdateHeaderInfo.
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_JPG, file);
        requestBody.addFormDataPart("file", file.getName(), fileBody);

        MultipartBody build = requestBody.build();

        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.postAwsAvatarFile(build), observer);
    }

    /* 获取头像文件数据 */
    public void getAvatarFileContent(String fileName, Observer<ResponseBody> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.getAvatarFileContent(fileName), observer);
    }

    public void getAvatarFileContentByCno(String cno, Observer<HeaderInfoResponse> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.getAvatarFileContentByCno(cno), observer);
    }

    /* 获取aws头像文件数据 */
    public void getAwsAvatarFileContentByCno(String cno, Observer<ResponseBody> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        // Unlike the two-argument calls above, this gives changeThread an explicit false as its
        // first argument.
        httpRequest.changeThread(false, settingApiServer.getAwsAvatarFileContentByCno(cno), observer);
    }

    /**
     * Picks the logout requests by architecture and client type; what the observer receives is a
     * result created here with message OK, not one read from a response body.
     */
    public void exit(Observer<HttpCommonResult<String>> observer) {
        ExitApiServer exitApiServer = httpRequest.createAction(ExitApiServer.class);
        // Old architecture: a single POST /api/logout. The lambda ignores its argument v and
        // returns a new result whose message is OK, which lets a ResponseBody call feed an
        // observer typed HttpCommonResult<String>.
        if (!HttpConstants.openNewArchitecture()) {
            httpRequest.changeThread(exitApiServer.exit(), observer, v -> {
                HttpCommonResult<String> httpCommonResult = new HttpCommonResult<>();
                httpCommonResult.setMessage("OK");
                return httpCommonResult;
            });
        } else {
            User user = User.get();
            // With no current user, no request is sent and the observer is never called. The same
            // holds for a client type code other than 1, 2, 3 or 4.
            if (user != null) {
                // 1: 呼叫中心与即时通讯, 2: 呼叫中心, 3: 即时通讯, 4: 工单员工
                switch (user.getClientType().code) {
                    case 4:
                        // Work-order agent: logged in through RAM alone, so only RAM logout is sent.
                        httpRequest.changeThread(exitApiServer.ramLogout(), observer, v -> {
                            HttpCommonResult<String> httpCommonResult = new HttpCommonResult<>();
                            httpCommonResult.setMessage("OK");
                            return httpCommonResult;
                        });
                        break;
                    // Call-center agent: ccLogout runs first, and RAM logout is started only from
                    // its onCompleted, so RAM is logged out after the call-center session ends.
                    case 2:
                        httpRequest.changeThread(exitApiServer.ccLogout(), new Observer<HttpCommonResult>() {
                            @Override
                            public void onCompleted() {
                                // 走登出ram
                                httpRequest.changeThread(exitApiServer.ramLogout(), observer, v -> {
                                    HttpCommonResult<String> httpCommonResult = new HttpCommonResult<>();
                                    httpCommonResult.setMessage("OK");
                                    return httpCommonResult;
                                });
                            }

                            // If the call-center logout fails, RAM logout is not sent; the error
                            // is logged and the observer still receives an OK result via onNext,
                            // so the caller proceeds as if logout succeeded.
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                LogUtils.e(e.toString());
                                HttpCommonResult<String> httpCommonResult = new HttpCommonResult<>();
                                httpCommonResult.setMessage("OK");
                                observer.onNext(httpCommonResult);
                            }

                            // The call-center response is only logged; it is not passed on to the
                            // caller's observer.
                            @Override
                            public void onNext(HttpCommonResult httpCommonResult) {
                                LogUtils.i(httpCommonResult.toString());
                            }
                        });
                        break;
                    // Live-chat agent: the same sequence as case 2, with livechatLogout in place
                    // of ccLogout, including the OK result on failure.
                    case 3:
                        httpRequest.changeThread(exitApiServer.livechatLogout(), new Observer<HttpCommonResult>() {
                            @Override
                            public void onCompleted() {
                                // 走登出ram
                                httpRequest.changeThread(exitApiServer.ramLogout(), observer, v -> {
                                    HttpCommonResult<String> httpCommonResult = new HttpCommonResult<>();
                                    httpCommonResult.setMessage("OK");
                                    return httpCommonResult;
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                LogUtils.e(e.toString());
                                HttpCommonResult<String> httpCommonResult = new HttpCommonResult<>();
                                httpCommonResult.setMessage("OK");
                                observer.onNext(httpCommonResult);
                            }

                            @Override
                            public void onNext(HttpCommonResult httpCommonResult) {
                                LogUtils.i(httpCommonResult.toString());
                            }
                        });
                        break;
                    // Both channels: live-chat and call-center logouts run one after the other,
                    // then RAM logout.
                    case 1:
                        // The concat subscription is made inside a new thread started here rather
                        // than through changeThread; only the final RAM logout goes through
                        // changeThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // concat subscribes to ccLogout only after livechatLogout
                                    // completes, and an error from either ends the sequence, so a
                                    // live-chat failure means the call-center logout is never
                                    // sent.
                                    Observable.concat(exitApiServer.livechatLogout(), exitApiServer.ccLogout())
                                            .subscribe(new Observer<HttpCommonResult>() {
                                                // Reached only after both logouts have completed.
                                                @Override
                                                public void onCompleted() {
                                                    // 走登出ram
                                                    httpRequest.changeThread(exitApiServer.ramLogout(), observer, v -> {
                                                        HttpCommonResult<String> httpCommonResult = new HttpCommonResult<>();
                                                        httpCommonResult.setMessage("OK");
                                                        return httpCommonResult;
                                                    });
                                                }

                                                // Any failure in the chain skips RAM logout and
                                                // still hands the observer an OK result.
                                                @Override
                                                public void onError(Throwable e) {
                                                    e.printStackTrace();
                                                    LogUtils.e(e.toString());
                                                    HttpCommonResult<String> httpCommonResult = new HttpCommonResult<>();
                                                    httpCommonResult.setMessage("OK");
                                                    observer.onNext(httpCommonResult);
                                                }

                                                @Override
                                                public void onNext(HttpCommonResult httpCommonResult) {
                                                    LogUtils.i(httpCommonResult.toString());
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                }
            }
        }
    }
}
