/*
 * Declares the Retrofit POST that creates a customer from a caller-built body; the reply is an
 * AddUserResponse with no HttpCommonResult wrapper.
 */
package com.sytenix.clink2.ui.customer.model;

import com.sytenix.clink2.ui.customer.model.bean.AddUserResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CustomerCreateApiServer {

  @POST("/api/customer")
  Observable<AddUserResponse> commitCreate(@Body RequestBody requestBody);

}
