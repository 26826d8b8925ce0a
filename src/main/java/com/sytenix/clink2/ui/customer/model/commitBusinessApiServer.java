/*
 * Retrofit interface for sending a business record, with each call returning an rx Observable of
 * HttpCommonResult. The overloads without an id POST to create. With an id, the plain call uses
 * PUT and the withFile call uses POST to the id path. Bodies are prebuilt RequestBody objects, so
 * the caller sets the content type.
 */
package com.sytenix.clink2.ui.customer.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface commitBusinessApiServer {

    @POST("/api/business")
    Observable<HttpCommonResult> commitBusiness(
            @Body RequestBody requestBody
    );

    @PUT("/api/business/{id}")
    Observable<HttpCommonResult> commitBusiness(
            @Path("id") String id,
            @Body RequestBody requestBody
    );


    @POST("/api/business/withFile")
    Observable<HttpCommonResult> commitMultiBusiness(
            @Body RequestBody requestBody
    );

    @POST("/api/business/withFile/{id}")
    Observable<HttpCommonResult> commitMultiBusiness(
            @Path("id") String id,
            @Body RequestBody requestBody
    );

}
