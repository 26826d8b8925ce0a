/*
 * Retrofit declaration that posts a new ticket as a ready-built JSON RequestBody and returns an
 * RxJava Observable.
 */
package com.sytenix.clink2.ui.worklist.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface WorkOrderCreateApiServer {
    //提交工单
    @POST("/api/ticket")
    Observable<HttpCommonResult> submitCreate(@Body RequestBody json);
}
