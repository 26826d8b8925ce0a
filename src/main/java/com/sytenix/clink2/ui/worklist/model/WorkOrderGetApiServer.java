/*
 * Retrofit declaration that claims a ticket by id with a PUT carrying a prepared JSON body and
 * returns an RxJava Observable.
 */
package com.sytenix.clink2.ui.worklist.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface WorkOrderGetApiServer {
    //领取工单
    @PUT("/api/ticket/{id}/claim")
    Observable<HttpCommonResult> getWorkOrder(@Path("id") int id, @Body RequestBody json);
}
