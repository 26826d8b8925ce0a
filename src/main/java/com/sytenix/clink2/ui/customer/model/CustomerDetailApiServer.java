/*
 * Declares two Retrofit GETs keyed by an int id, under /api/customer and /api/business, that
 * return the raw response body for CustomerModel to read as text.
 */
package com.sytenix.clink2.ui.customer.model;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface CustomerDetailApiServer {

  @GET("/api/customer/{id}")
  Observable<ResponseBody> getCustomerDetail(@Path("id") int id);

  @GET("/api/business/{id}")
  Observable<ResponseBody> getWorkOrderRecorditem(@Path("id") int id);

}
