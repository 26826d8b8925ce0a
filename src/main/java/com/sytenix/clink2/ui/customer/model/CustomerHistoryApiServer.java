/*
 * Declares the Retrofit GET for contact history: every map entry becomes a query parameter, and
 * the reply is a plain, unpaged list of CustomerContactResult wrapped in HttpCommonResult.
 */
package com.sytenix.clink2.ui.customer.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerContactResult;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CustomerHistoryApiServer {

  @GET("/api/contact")
  Observable<HttpCommonResult<List<CustomerContactResult>>> getContactHistory(@QueryMap HashMap<String, Object> params);

}
