/*
 * Declares Retrofit GET endpoints that fetch IVR lists, frequently used IVR nodes, filtered IVR
 * nodes and idle queue clients. Each one returns an Observable of HttpCommonResult, and the
 * request is issued when that Observable is subscribed.
 */
package com.sytenix.clink2.ui.tel.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.customer.model.bean.AgentQueueResult;
import com.sytenix.clink2.ui.tel.bean.IVRNodeResult;
import com.sytenix.clink2.ui.tel.bean.IVRResult;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DialogApiServer {

    @GET("/api/ivr")
    public Observable<HttpCommonResult<List<IVRResult>>> getIVR();

    @GET("/api/ivr_node/frequently")
    public Observable<HttpCommonResult<List<IVRNodeResult>>> getIVRNodeFrequently();

    /**
     * Each map entry is sent as a query parameter.
     */
    @GET("/api/ivr_node")
    public Observable<HttpCommonResult<List<IVRNodeResult>>> getIVRNode(@QueryMap HashMap<String, Object> param);

    @GET("/api/queue/client/idle")
    public Observable<HttpCommonResult<List<AgentQueueResult>>> getIdleClient();
}
