/*
 * Retrofit endpoints for the login flow, each returning an rx Observable that LoginModel
 * subscribes through its thread helper. The @QueryMap methods send their parameters in the URL
 * query string even for POST. The two @Body methods send a JSON body and get an untyped result.
 */
package com.sytenix.clink2.ui.login.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;
import com.sytenix.clink2.ui.login.model.bean.RamPersonalInfoResult;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface LoginApiServer{

    /**
     * 原有登录接口
     *
     * @param params params
     * @return Observable
     */
    @POST("/api/login")
    Observable<HttpCommonResult<LoginResult>> postApiLogin(@QueryMap Map<String, String> params);

    /**
     * 登录Call接口
     *
     * @param params params
     * @return Observable
     */
    @POST("/api/cc/login")
    Observable<HttpCommonResult<LoginResult>> postCCLogin(@QueryMap Map<String, String> params);

    /**
     * 登录Chat接口
     *
     * @param params params
     * @return Observable
     */
    @POST("/api/livechat/app/login")
    Observable<HttpCommonResult<LoginResult>> postLivechatLogin(@QueryMap Map<String, String> params);

    /**
     * 获取登录用户的客户类型信息
     *
     * @return Observable
     */
    @GET("/api/userInfo")
    Observable<HttpCommonResult<Map<String, String>>> getUserClientTypeInfo();

    /**
     * Fetches the RAM user and corporation info that ticketLoginSuccess reads.
     */
    @POST("/api/ram/personal/info/get")
    Observable<HttpCommonResult<RamPersonalInfoResult>> postRamPersonalInfo(@QueryMap Map<String, String> params);

    /**
     * Returns an extension number as a plain string result.
     */
    @GET("/api/exten/getExtenNumber")
    Observable<HttpCommonResult<String>> getRandomExtNumber(@QueryMap Map<String, String> params);

    /**
     * Credential login whose JSON body LoginModel builds for the non-new architecture.
     */
    @POST("/agent/login")
    Observable<HttpCommonResult<Object>> login(@Body RequestBody body);

    /**
     * Credential login for the new architecture, taking the corpCode/username/pwd fields.
     */
    @POST("/api/ram/login")
    Observable<HttpCommonResult<Object>> ramLogin(@Body RequestBody body);
}
