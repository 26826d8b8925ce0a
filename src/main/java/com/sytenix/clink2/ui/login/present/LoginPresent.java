/*
 * Drives the account log-in sequence and the captcha image for the login screen, reporting each
 * step to a LoginHandle. login authenticates first; on success it rewrites the stored TSESSIONID
 * cookie with the returned authToken. Then, depending on HttpConstants.openNewArchitecture(), it
 * either asks for the user's client type directly or first fetches personal info, which ends early
 * for ticket-only agents. postApiLogin is a separate public step that reads clientType from a
 * caller-supplied map and hands the password and that map back with the result. Transport errors
 * in the log-in steps reach postApiLoginFailMsg with an empty message, while server rejections
 * after the first step go to showFailErrorMsg.
 */
package com.sytenix.clink2.ui.login.present;

import android.graphics.drawable.Drawable;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.login.model.LoginModel;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;
import com.sytenix.clink2.ui.login.model.bean.RamPersonalInfoResult;
import com.sytenix.clink2.ui.login.view.LoginHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import rx.Observer;

public class LoginPresent extends BasePresenter<LoginHandle> {

    /**
     * One LoginModel per presenter, shared by every request it sends.
     */
    private LoginModel model = new LoginModel();

    public LoginPresent(LoginHandle mView) {
        super(mView);
    }

    /**
     * 登录
     *
     * @param account
     * @param tenant
     * @param password
     * @param captcha
     */
    public void login(String account, String tenant, String password, String captcha) {
        // The password is captured by the callback and handed to whichever follow-up step runs,
        // which passes it on to the view.
        model.login(account,
                tenant,
                password,
                captcha, new Observer<HttpCommonResult<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.postApiLoginFailMsg("");
                    }

                    @Override
                    public void onNext(HttpCommonResult<Object> s) {
                        // Success is accepted when either status or code equals 200, so a response
                        // with only one of the two fields set to 200 still counts.
                        if (s.getStatus() == 200 || s.getCode() == 200) {
                            // The cookie rewrite only happens when the result is a Map holding a
                            // non-null authToken; otherwise the stored cookies are left as they
                            // are and the flow still moves on to the follow-up request.
                            if(s.getResult() != null && s.getResult() instanceof Map){
                                Map result = (Map) s.getResult();
                                if(result.containsKey("authToken")){
                                    Object authToken = result.get("authToken");
                                    if(authToken != null){
                                        // Builds a fresh list in which every stored cookie is
                                        // copied, except TSESSIONID, which is rebuilt with
                                        // authToken as its value while keeping its expiry, path,
                                        // secure and httpOnly flags and its scope. Example: stored
                                        // [TSESSIONID=a, lang=x] with authToken t becomes
                                        // [TSESSIONID=t, lang=x].
                                        List<Cookie> cookies = new ArrayList<>();
                                        //用登录返回的authToken重新拼接TSESSIONID cookie
                                        List<Cookie> existCookieList = StateManager.getInstance().getCookieManager().getCookie();
                                        boolean hasTSESSION = false;
                                        if(existCookieList != null && existCookieList.size() > 0){
                                            for(Cookie cookie : existCookieList){
                                                if("TSESSIONID".equals(cookie.name())){
                                                    hasTSESSION = true;
                                                    Cookie.Builder cb = new Cookie.Builder().name(cookie.name()).value((authToken.toString())).expiresAt(cookie.expiresAt()).path(cookie.path());
                                                    if(cookie.secure()){
                                                        cb = cb.secure();
                                                    }
                                                    if(cookie.httpOnly()){
                                                        cb = cb.httpOnly();
                                                    }
                                                    if(cookie.hostOnly()){
                                                        // Host-only cookies must be rebuilt with
                                                        // hostOnlyDomain; using domain would make the copy
                                                        // also match subdomains.
                                                        cb.hostOnlyDomain(cookie.domain());
                                                    }else{
                                                        cb.domain(cookie.domain());
                                                    }
                                                    cookies.add(cb.build());
                                                }else {
                                                    cookies.add(cookie);
                                                }
                                            }
                                        }

                                        // If no TSESSIONID was stored, a new one is created for
                                        // the log-in host. A failure while building it is only
                                        // printed, and the list is then saved without it.
                                        if(!hasTSESSION) {
                                            Cookie.Builder cb = new Cookie.Builder().name("TSESSIONID").value((authToken.toString()))
                                                    .hostOnlyDomain(HttpUrl.get(HttpConstants.getUrlLogin()).host());
                                            try {
                                                cookies.add(cb.build());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The whole rebuilt list is saved, including the cookies
                                        // copied unchanged.
                                        StateManager.getInstance().getCookieManager().saveCookie(cookies);
                                    }
                                }
                            }

                            // The follow-up request is issued after the cookie rewrite above, so
                            // it carries the session from authToken.
                            if(!HttpConstants.openNewArchitecture()) {
                                getUserClientTypeInfo(password);
                            }else{
                                getRamPersonalInfo(password);
                            }
                        } else {
                            // A rejection at this first step goes to postApiLoginFailMsg with the
                            // server message, unlike the later steps, which use showFailErrorMsg.
                            mView.postApiLoginFailMsg(s.getMessage());
                        }
                    }
                });
    }

    /**
     * Reached only on the new architecture; success here is judged by getCode, not getStatus. A
     * ticket-only agent finishes log-in directly through ticketApiLoginSuccess without the
     * client-type lookup, while any other agent continues with getUserClientTypeInfo.
     */
    private void getRamPersonalInfo(String password) {
        model.postRamPersonalInfo(new HashMap<>(), new Observer<HttpCommonResult<RamPersonalInfoResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError: 建立会话状态失败" + e.toString());
                mView.postApiLoginFailMsg("");
            }

            @Override
            public void onNext(HttpCommonResult<RamPersonalInfoResult> info) {
                if (info.getCode() == 200) {
                    LogUtils.e("请求个人信息成功，是否纯工单角色：" + info.getResult().isOnlyTicketAgent());
                    if (info.getResult().isOnlyTicketAgent()){
                        mView.ticketApiLoginSuccess(password,info.getResult());
                    }else{
                        getUserClientTypeInfo(password);
                    }
                } else {
                    mView.showFailErrorMsg(info.getMessage());
                }
            }
        });
    }

    public void postApiLogin(String password, Map<String, String> resultMap) {
        // clientType must be present in resultMap and parse as an int: "2" becomes 2, a missing
        // key throws NullPointerException and text such as "abc" throws NumberFormatException,
        // both before any request is sent. The request body is an empty map, and resultMap is only
        // handed back to the view on success.
        model.postApiLogin(Integer.parseInt(Objects.requireNonNull(resultMap.get("clientType"))),
                new HashMap<>(),
                new Observer<HttpCommonResult<LoginResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i("onError: 建立会话状态失败" + e.toString());
                        mView.postApiLoginFailMsg("");
                    }

                    @Override
                    public void onNext(HttpCommonResult<LoginResult> info) {
                        if (info.getStatus() == 200) {
                            mView.postApiLoginSuccess(password, info, resultMap);
                        } else {
                            mView.showFailErrorMsg(info.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    public void getCaptcha() {
        // The captcha arrives already as a Drawable and is given to the view as is; a failure
        // calls getCaptchaError with no message.
        model.getCaptcha(new Observer<Drawable>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.getCaptchaError();
            }

            @Override
            public void onNext(Drawable s) {
                mView.updateCaptcha(s);
            }
        });
    }

    /**
     * 获取用户clientType 登录需要
     */
    public void getUserClientTypeInfo(String password) {
        // Success requires status 200 and a non-null result map; a 200 with a null result is
        // treated as a failure and shows the server's message.
        model.getUserClientTypeInfo(new Observer<HttpCommonResult<Map<String, String>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.postApiLoginFailMsg("");
            }

            @Override
            public void onNext(HttpCommonResult<Map<String, String>> mapHttpCommonResult) {
                if (mapHttpCommonResult.getStatus() == 200 && mapHttpCommonResult.getResult() != null) {
                    mView.getUserClientTypeInfoSuccess(password, mapHttpCommonResult.getResult());
                } else {
                    mView.showFailErrorMsg(mapHttpCommonResult.getMessage());
                }
            }
        });
    }
}
