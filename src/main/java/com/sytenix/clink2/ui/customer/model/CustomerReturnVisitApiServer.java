/*
 * Declares the Retrofit calls on /api/agenda that CustomerModel uses for return visits. They are a
 * paged list query built from a query map, a POST that creates an entry from a JSON body, and two
 * PUTs keyed by id: one on the callback sub-path and one on the entry itself. Only the list call
 * returns typed data, and the writes return a raw HttpCommonResult.
 */
package com.sytenix.clink2.ui.customer.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CustomerReturnVisitApiServer {

  @GET("/api/agenda")
  Observable<HttpCommonResult<HttpPageResult<List<CustomerReturnVisitResult>>>> getCustomerReturnVisitList(@QueryMap HashMap<String,
    Object> options);

  @POST("/api/agenda")
  Observable<HttpCommonResult> commit(@Body RequestBody requestBody);

  @PUT("/api/agenda/{id}/callback")
  Observable<HttpCommonResult> returnVisitCall(@Path("id") int id, @Body RequestBody requestBody);

  @PUT("/api/agenda/{id}")
  Observable<HttpCommonResult> returnVisitUpdate(@Path("id") int id, @Body RequestBody requestBody);

}
