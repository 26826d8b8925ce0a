/*
 * Retrofit service with one GET call to /api/table_header, which sends a type query and returns
 * the raw response body as an RxJava Observable.
 */
package com.sytenix.clink2.base.model;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CustomizeApiServer {

    @GET("/api/table_header")
    Observable<ResponseBody> getCustomerDetail(@Query("type") String type);

}
