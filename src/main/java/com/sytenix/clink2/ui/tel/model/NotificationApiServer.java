/*
 * Declares two Retrofit endpoints: a paged call-record search at /api/cdr and the online-agent
 * lookup. TelFragmentApiServer declares the same two paths.
 */
package com.sytenix.clink2.ui.tel.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface NotificationApiServer {

    /**
     * Paging values travel in the query string, while the filter JSON goes in the request body.
     */
    @POST("/api/cdr")
    public Observable<HttpCommonResult<HttpPageResult<List<TelRecordItemBean>>>> postTelHistoryRecord(@QueryMap Map<String, String> params, @Body RequestBody requestBody);

    @GET("/api/client/agent_online")
    public Observable<HttpCommonResult<TelRecordItemBean>> getClientAgentOnline();

}
