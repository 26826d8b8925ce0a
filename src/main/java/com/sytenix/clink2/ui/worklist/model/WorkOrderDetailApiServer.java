/*
 * Retrofit declarations for one ticket addressed by its integer id: reading its detail and next
 * form, and commenting, tagging, assigning, adding participants, saving, updating state, level,
 * focus and relations, closing and finishing it, plus a raw file download. Every call returns an
 * RxJava Observable, and request bodies arrive as prepared JSON RequestBody objects.
 */
package com.sytenix.clink2.ui.worklist.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeConfigResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderNextFormResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface WorkOrderDetailApiServer {
    //获取工单详情
    @GET("/api/ticket/{id}")
    Observable<HttpCommonResult<WorkOrderScanResult>> getDetail(@Path("id") int id);
    //获取下一步骤
    @GET("/api/ticket/{id}/nextForm")
    Observable<HttpCommonResult<WorkOrderNextFormResult>> getNextForm(@Path("id") int id, @Query("taskId") String taskId);

    //提交评论
    @POST("/api/ticket/{id}/commentV2")
    Observable<HttpCommonResult> submitComment(@Path("id") int id, @Body RequestBody json);

    //更新标签
    @PUT("/api/ticket/{id}/tags")
    Observable<HttpCommonResult> updateTags(@Path("id") int id, @Body RequestBody json);

    //更新状态
    @PUT("/api/ticket/{id}/state/{state}")
    Observable<HttpCommonResult> updateState(@Path("id") int id, @Path("state") String state);

    //转交
    @PUT("/api/ticket/{id}/assign")
    Observable<HttpCommonResult> give(@Path("id") int id, @Body RequestBody json);

    //获取添加人员的限制条件
    @GET("/api/ticket/{id}/get_add_node_config")
    Observable<HttpCommonResult<WorkOrderAddNodeConfigResult>> getAddNodeConfig(@Path("id") int id, @Query("taskKey") String taskKey);

    //添加人员
    @POST("/api/ticket/{id}/add_node")
    Observable<HttpCommonResult<WorkOrderAddNodeResult>> addNode(@Path("id") int id, @Body RequestBody json);

    //更新工单自动化
    @POST("/api/ticket/{id}/audit")
    Observable<HttpCommonResult> updateWorkOrderAuto(@Path("id") int id, @Body RequestBody json);

    //更新工单操作
    @POST("/api/ticket/{id}")
    Observable<HttpCommonResult> updateWorkOrderHandle(@Path("id") int id, @Body RequestBody json);

    //保存工单
    @POST("/api/ticket/{id}/nodeStore")
    Observable<HttpCommonResult> saveWorkOrderHandle(@Path("id") int id, @Body RequestBody json);

    //更新优先级
    @PUT("/api/ticket/{id}/level/{levelCode}")
    Observable<HttpCommonResult> updateLevel(@Path("id") int id, @Path("levelCode") int levelCode);

    //关注
    @PUT("/api/ticket/{id}/focus")
    Observable<HttpCommonResult> updateFocus(@Path("id") int id, @Body RequestBody json);

    //关闭工单
    @PUT("/api/ticket/{id}/close")
    Observable<HttpCommonResult> close(@Path("id") int id, @Body RequestBody json);

    //关联
    @PUT("/api/ticket/{id}/relate")
    Observable<HttpCommonResult> concat(@Path("id") int id, @Body RequestBody json);

    //结束
    @PUT("/api/ticket/{id}/finish")
    Observable<HttpCommonResult> finishOrder(@Path("id") int id, @Body RequestBody json);

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String fileUrl);
}
