/*
 * Retrofit endpoints that return raw captcha image bytes, one for each login architecture chosen
 * in LoginModel.
 */
package com.sytenix.clink2.ui.login.model;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

import rx.Observable;

public interface GetCaptchaApiServer {
    @GET("/security_code")
    Observable<ResponseBody> getCaptcha();

    @GET("/api/ram/captcha")
    Observable<ResponseBody> getCaptchaRam();
}
