package com.sytenix.clink2.ui.mine.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import okhttp3.ResponseBody;

import retrofit2.http.POST;

import rx.Observable;

/**
 * desc: 退出登录接口
 */
public interface ExitApiServer {
    /* 登出ram */
    @POST("/api/ram/logout")
    Observable<ResponseBody> ramLogout();

    /* 登出呼叫中心 */
    @POST("/api/cc/logout")
    Observable<HttpCommonResult> ccLogout();

    /* 登出即时通讯 */
    @POST("/api/livechat/app/logout")
    Observable<HttpCommonResult> livechatLogout();

    /* 登出 */
    @POST("/api/logout")
    Observable<ResponseBody> exit();
}
