/*
 * Declares the Retrofit endpoints for customer lookups, each returning an RxJava Observable of a
 * result wrapped in HttpCommonResult. The query-map calls turn every map entry into a URL
 * parameter, the path calls put their argument into the URL, and the count call posts a request
 * body built by the caller. CustomerModel creates this service through httpRequest.createAction
 * and unwraps the replies.
 */
package com.sytenix.clink2.ui.customer.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerResult;
import com.sytenix.clink2.ui.tel.bean.CustomerShowTypeResult;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CustomerApiServer {

  @GET("/api/customer")
  Observable<HttpCommonResult<HttpPageResult<ArrayList<CustomerResult>>>> getCustomerList(@QueryMap HashMap<String, Object> conditions);

  @GET("/api/customer/nameOrTel")
  Observable<HttpCommonResult<List<SearchResult>>> getCustomerListByNameOrTel(@QueryMap HashMap<String, Object> conditions);

  @GET("/api/customer/idName/{tel}")
  Observable<HttpCommonResult<List<QueryCustomerExitResult>>> queryCustomerExist(@Path("tel") String tel);

  /**
   * The request goes to the customer detail path, keyed by customer id, and the reply is typed as
   * CustomerShowTypeResult.
   */
  @GET("/api/customer/detail/{id}")
  Observable<HttpCommonResult<CustomerShowTypeResult>> checkCustomerAvailable(@Path("id") int customerId);

  /**
   * The filter is sent as a request body rather than as query parameters, and the reply is a
   * single Integer.
   */
  @POST("/api/customer/count")
  Observable<HttpCommonResult<Integer>> customerCount(@Body RequestBody requestBody);

}
