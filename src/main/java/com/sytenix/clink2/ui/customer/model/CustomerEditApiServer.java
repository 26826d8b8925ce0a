/*
 * Declares the Retrofit PUT that sends a customer edit: the id fills the path, the caller-built
 * body is sent as is, and the reply is a raw HttpCommonResult.
 */
package com.sytenix.clink2.ui.customer.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface CustomerEditApiServer {

  @PUT("/api/customer/{id}")
  Observable<HttpCommonResult> commitEdit(@Path("id") int id, @Body RequestBody requestBody);

}
