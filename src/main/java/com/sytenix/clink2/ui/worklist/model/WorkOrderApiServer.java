/*
 * Retrofit declarations for ticket lists, tags, business and agenda records, notice messages and
 * attachment upload; every call returns an RxJava Observable of the shared HttpCommonResult
 * wrapper.
 */
package com.sytenix.clink2.ui.worklist.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.customer.model.bean.BusinessRecord;
import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderLinkResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Each QueryMap entry becomes a query parameter through its value's toString, and Retrofit rejects
 * a map holding a null key or value.
 */
public interface WorkOrderApiServer {
    //工单列表
    @GET("/api/ticket")
    Observable<HttpCommonResult<HttpPageResult<List<WorkOrderResult>>>> getWorkOrderList(@QueryMap HashMap<String, Object> paramsMap);

    //获取工单标签
    @GET("/api/ticket_tag")
    Observable<HttpCommonResult<List<WorkOrderTagResult>>> getWorkOrderTags(@QueryMap HashMap<String, Object> paramsMap);

    @GET("/api/ticket/idOrTopic")
    Observable<HttpCommonResult<List<WorkOrderLinkResult>>> getWorkOrderListByIdOrTopic(@QueryMap HashMap<String, Object> paramsMap);

    @GET("/api/business")
    Observable<HttpCommonResult<HttpPageResult<List<CustomerReturnVisitResult>>>> getWorkOrderRecord(@QueryMap HashMap<String, Object> paramsMap);


    /**
     * Unlike getWorkOrderRecord, the result type is raw, so no payload type is given to the
     * converter.
     */
    @GET("/api/business/{id}")
    Observable<HttpCommonResult> getWorkOrderRecorditem(@Path("id") int id);

    @GET("/api/agenda/{id}")
    Observable<HttpCommonResult<CustomerReturnVisitResult>> returnVisitUpdate(@Path("id") int id);

    @GET("/api/notice_message/list")
    Observable<HttpCommonResult<HttpPageResult<List<CustomerReturnVisitResult>>>> getNoticeMessage(@QueryMap HashMap<String, Object> paramsMap);

    /**
     * This PUT and the batch update send no body; every parameter travels in the query string.
     */
    @PUT("/api/notice_message/{id}/read_status")
    Observable<HttpCommonResult<BusinessRecord>> getRead_status(@Path("id") int id, @QueryMap HashMap<String, Object> paramsMap);

    @PUT("/api/notice_message/batch_update/read_status")
    Observable<HttpCommonResult<BusinessRecord>> getbatch_update(@QueryMap HashMap<String, Object> paramsMap);

    /**
     * Sends neither a body nor query parameters.
     */
    @DELETE("/api/notice_message/batch_delete")
    Observable<HttpCommonResult<BusinessRecord>> getbatch_delete();

    /**
     * The path has no leading slash, so it resolves beneath the base URL's path, while the
     * slash-prefixed paths here resolve from the host root. The token goes as a form part, and the
     * file part supplies its own name and headers.
     */
    @Multipart
    @POST("amMessages/api/mobile/addVideo")
    Observable<HttpCommonResult> uploadAttach(@Part("token") RequestBody token,@Part MultipartBody.Part file);
}
