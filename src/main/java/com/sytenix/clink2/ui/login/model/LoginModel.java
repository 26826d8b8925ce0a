/*
 * Wraps the login endpoints and switches each request between two server architectures using
 * HttpConstants.openNewArchitecture(). Each call builds a Retrofit service from httpRequest and
 * passes the Observable to changeThread, which delivers the result to the caller's Observer. The
 * legacy login and captcha use createLoginAction, while the new architecture and the other calls
 * use createAction. postApiLogin can chain the Call and Chat logins and merge their results into
 * one reply.
 */
package com.sytenix.clink2.ui.login.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;
import com.sytenix.clink2.ui.login.model.bean.RamPersonalInfoResult;
import com.sytenix.clink2.util.MD5Util;
import com.sytenix.janussdk.watch.HttpParameterUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class LoginModel extends BaseModel {

    public LoginModel() {
    }

    public void login(String enterpriseId,
                      String account,
                      String password,
                      String securityCode,
                      Observer<HttpCommonResult<Object>> observer) {
        // The body is sent as UTF-8 JSON.
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");
        JSONObject params = new JSONObject();
        // The password is only ever sent hashed, as MD5 and SHA-256 digests; the security code is
        // added only when non-empty.
        if(!HttpConstants.openNewArchitecture()) {
            try {
                params.put("identifier", enterpriseId);
                params.put("cno", account);
                params.put("password", MD5Util.encode(password));
                params.put("sha256Password", HttpParameterUtils.getSHA256StrJava(password));
                params.put("identifier", enterpriseId);
                if (!TextUtils.isEmpty(securityCode)) {
                    params.put("securityCode", securityCode);
                }
                params.put("target", "agent");
                params.put("webOrAPP", 1);
            } catch (JSONException ex) {
                // ignore
            }
            // A JSONException is ignored, so the body may carry fewer fields than listed.
            RequestBody basicRequestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, params.toString());
            LoginApiServer service = httpRequest.createLoginAction(LoginApiServer.class);
            httpRequest.changeThread(service.login(basicRequestBody), observer);
        } else {
            // The new architecture renames the fields, adds a SHA-512 digest and sends the code as
            // "captcha".
            try {
                params.put("corpCode", enterpriseId);
                params.put("username", account);
                params.put("pwd32", MD5Util.encode(password));
                params.put("pwd64", HttpParameterUtils.getSHA256StrJava(password));
                params.put("pwd128", HttpParameterUtils.getSHA512StrJava(password));
                params.put("rememberMe", true);
                params.put("point", "web");
                if (!TextUtils.isEmpty(securityCode)) {
                    params.put("captcha", securityCode);
                }
            } catch (JSONException ex) {
                // ignore
            }
            RequestBody basicRequestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, params.toString());
            LoginApiServer service = httpRequest.createAction(LoginApiServer.class);
            httpRequest.changeThread(service.ramLogin(basicRequestBody), observer);
        }
    }

    /**
     * With the legacy architecture one /api/login call serves every client type. Otherwise type 1
     * calls Call then Chat, 2 calls Call only, and 3 calls Chat only; any other value sends no
     * request and the observer never hears back.
     */
    public void postApiLogin(final int clientType, final Map<String, String> params, final Observer<HttpCommonResult<LoginResult>> observer) {
        if(!HttpConstants.openNewArchitecture()) {
            LoginApiServer service = httpRequest.createAction(LoginApiServer.class);
            httpRequest.changeThread(service.postApiLogin(params), observer);
        } else {
            switch (clientType) {
                case 1: /* 登录Call接口 -》登录Chat接口 */ {
                    // onCompleted is not forwarded on this chain, so the caller must act in onNext
                    // or onError.
                    postCCLogin(params, new Observer<HttpCommonResult<LoginResult>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            observer.onError(e);
                        }

                        @Override
                        public void onNext(final  HttpCommonResult<LoginResult> ccLoginResult) {
                            // A Call status other than 200 is passed on as is, and the Chat login
                            // is skipped.
                            if (ccLoginResult.getStatus() == 200) {
                                postLivechatLogin(params, new Observer<HttpCommonResult<LoginResult>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        observer.onError(e);
                                    }

                                    @Override
                                    public void onNext(HttpCommonResult<LoginResult> result) {
                                        // Both succeeded: the Chat response is copied into the
                                        // Call result, so the caller gets one LoginResult with
                                        // both parts.
                                        if (result != null && result.getStatus() == 200) {
                                            ccLoginResult.getResult().setChatLoginResponse(result.getResult().getChatLoginResponse());
                                            observer.onNext(ccLoginResult);
                                        } else {
                                            // The Chat login failed: the reply carries the Chat
                                            // status and message but no LoginResult payload; a
                                            // null reply leaves even those at their defaults.
                                            HttpCommonResult<LoginResult> errLoginResult = new HttpCommonResult<>();
                                            if (result != null){
                                                errLoginResult.setStatus(result.getStatus());
                                                errLoginResult.setMessage(result.getMessage());
                                            }
                                            observer.onNext(errLoginResult);
                                        }
                                    }
                                });
                            } else {
                                observer.onNext(ccLoginResult);
                            }
                        }
                    });
                    break;
                }
                case 2: {
                    postCCLogin(params, observer);
                    break;
                }
                case 3: {
                    postLivechatLogin(params, observer);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The response bytes are decoded into a Drawable; Drawable.createFromStream yields null if the
     * bytes are not an image.
     */
    public void getCaptcha(Observer<Drawable> observer) {
        if(!HttpConstants.openNewArchitecture()) {
            GetCaptchaApiServer service = httpRequest.createLoginAction(GetCaptchaApiServer.class);
            httpRequest.changeThread(service.getCaptcha(), observer,
                    responseBody -> Drawable.createFromStream(responseBody.byteStream(), "captcha"));
        } else {
            GetCaptchaApiServer service = httpRequest.createAction(GetCaptchaApiServer.class);
            httpRequest.changeThread(service.getCaptchaRam(), observer,
                    responseBody -> Drawable.createFromStream(responseBody.byteStream(), "captcha"));
        }
    }

    public void getUserClientTypeInfo(Observer<HttpCommonResult<Map<String, String>>> observer) {
        LoginApiServer service = httpRequest.createAction(LoginApiServer.class);
        httpRequest.changeThread(service.getUserClientTypeInfo(), observer);
    }

    public void getRandomExtNumber(Map<String, String> params, Observer<HttpCommonResult<String>> observer) {
        LoginApiServer service = httpRequest.createAction(LoginApiServer.class);
        httpRequest.changeThread(service.getRandomExtNumber(params), observer);
    }

    public void postRamPersonalInfo(Map<String, String> params, Observer<HttpCommonResult<RamPersonalInfoResult>> observer) {
        LoginApiServer service = httpRequest.createAction(LoginApiServer.class);
        httpRequest.changeThread(service.postRamPersonalInfo(params), observer);
    }

    /**
     * 登录Call接口
     */
    public void postCCLogin(Map<String, String> params, Observer<HttpCommonResult<LoginResult>> observer) {
        // Used alone for client type 2 and as the first step for type 1.
        LoginApiServer service = httpRequest.createAction(LoginApiServer.class);
        httpRequest.changeThread(service.postCCLogin(params), observer);
    }

    /**
     * 登录Chat接口
     */
    public void postLivechatLogin(Map<String, String> params, Observer<HttpCommonResult<LoginResult>> observer) {
        // Used alone for client type 3 and as the second step after a Call status of 200.
        LoginApiServer service = httpRequest.createAction(LoginApiServer.class);
        httpRequest.changeThread(service.postLivechatLogin(params), observer);
    }
}
