/*
 * Declares the HTTP endpoints behind the session fragment: agent pause state for chat and for
 * phone, current status queries, chat transfer requests, satisfaction surveys, queues, offline
 * session handling, RTC video calls with their SMS, and outbound call tasks with their forms.
 * Retrofit builds the implementation from the annotations. Each method returns an RxJava
 * Observable and sends nothing until that Observable is subscribed. Many replies are declared as a
 * raw HttpCommonResult, so their data part carries no type argument. Values given as @Path end up
 * inside the URL path, while @Query values are appended as query text.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.response.ChatQueueListResponse;
import com.sytenix.clink2.ui.session.model.response.EnterprisePauseBean;
import com.sytenix.clink2.ui.session.model.response.InvestigationResponse;
import com.sytenix.clink2.ui.session.model.response.QueueInfoListResponse;
import com.sytenix.clink2.ui.session.model.response.QueueListResponse;
import com.sytenix.clink2.ui.session.model.response.RtcSmsTemplateResponse;
import com.sytenix.clink2.ui.session.model.response.TransferSessionResponse;
import com.sytenix.clink2.ui.session.model.response.UserSignResponse;
import com.sytenix.clink2.ui.session.model.response.VideoApplyResponse;
import com.sytenix.clink2.ui.tel.bean.response.CallAllTaskBeanResponse;
import com.sytenix.clink2.ui.tel.bean.response.CallStatusResponse;
import com.sytenix.clink2.ui.tel.bean.response.CallTaskBeanResponse;
import com.sytenix.clink2.ui.tel.bean.response.CallTaskItemBeanResponse;
import com.sytenix.clink2.ui.tel.bean.response.EditTaskInfoResponse;
import com.sytenix.clink2.ui.tel.bean.response.TaskFormResponse;
import com.sytenix.clink2.ui.tel.bean.response.TaskInfoResponse;
import com.sytenix.clink2.ui.tel.bean.response.TaskRecordResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Two declarations can share a route and differ only in how the reply is parsed: transferSession
 * and transferAccept both POST /api/chat/transferAccept, one into TransferSessionResponse and one
 * into HttpCommonResult. In getTaskRecords, each statusMap entry becomes an extra query parameter,
 * while a null nameOrTel, status or taskId is left out of the URL. handleOutCall puts both numbers
 * in the path, so handleOutCall(12, 2) sends PUT /api/task_inventory/12/2. editTaskInfo and
 * editAwsTaskInfo send the same formId and feature query to two different paths.
 */
public interface SessionFragmentApiServer {

    /**
     * 撤回消息
     *
     * @param body
     * @return
     */
    @POST("/api/chat/withdraw")
    Observable<HttpCommonResult> withdraw(@Body RequestBody body);

    /**
     * 小休
     * @param pauseDescription
     * @return
     */
    @POST("/api/client/pause")
    Observable<HttpCommonResult> postClientPause(@Query("pauseDescription") String pauseDescription);

    /**
     * 解除小休
     * @param pauseDescription
     * @return
     */
    @POST("/api/client/unpause")
    Observable<HttpCommonResult> postClientUnPause(@Query("pauseDescription") String pauseDescription);


    /**
     * Unlike postClientPause, which sends its description as a query parameter, the phone pause
     * carries its details in a RequestBody built by the caller. That body alone fixes the media
     * type and the fields the server receives.
     */
    @POST("/api/call_status/pause")
    Observable<HttpCommonResult> postCallClientPause(@Body RequestBody requestBody);

    /**
     * Mirrors postCallClientPause for leaving the phone pause. The body is again caller-built, so
     * its fields and media type come entirely from the caller.
     */
    @POST("/api/call_status/unpause")
    Observable<HttpCommonResult> postCallClientUnPause(@Body RequestBody requestBody);

    /**
     * 获取当前状态
     * @return
     */
    @GET("/api/client/status")
    Observable<HttpCommonResult<Integer>> getClientStatus();

    /**
     * 获取电话坐席当前状态
     * @return
     */
    @GET("/api/client/call_status")
    Observable<CallStatusResponse> getClientCallStatus();

    /**
     * 小休列表
     * @return
     */
    @GET("/api/enterprise_pause")
    Observable<HttpCommonResult<List<EnterprisePauseBean>>> getEnterprisePauseList();

    /**
     * 转接会话
     * @param body
     * @return
     */
    @POST("/api/chat/transferApply")
    Observable<TransferSessionResponse> transferApply(@Body RequestBody body);

    /**
     * 转接会话
     * @param body
     * @return
     */
    @POST("/api/chat/transferAccept")
    Observable<TransferSessionResponse> transferSession(@Body RequestBody body);

    /**
     * 同意会话转接申请
     * @param body
     * @return
     */
    @POST("/api/chat/transferAccept")
    Observable<HttpCommonResult> transferAccept(@Body RequestBody body);

    /**
     * 拒绝会话转接申请
     * @param body
     * @return
     */
    @POST("/api/chat/transferReject")
    Observable<HttpCommonResult> transferReject(@Body RequestBody body);

    /**
     * 满意度弹幕
     * @param mainUniqueId
     * @return
     */
    @GET("/api/chat/investigation")
    Observable<InvestigationResponse> investigation(@Query("mainUniqueId") String mainUniqueId);

    /**
     * 会话排队
     * @return
     */
    @GET("/api/queue/client")
    Observable<QueueListResponse> sessionQueue();

    /**
     * 会话排队
     * @return
     */
    @GET("/api/chat_session/queuingPanel")
    Observable<QueueInfoListResponse> chatQueue(@Query("qno") String qno);


    /**
     * 在线/离线排队
     * @return
     */
    @GET("/api/chat_session/queue_info")
    Observable<ChatQueueListResponse> queueList();

    /**
     * 处理离线会话
     * @param mainUniqueId
     * @return
     */
    @POST("/api/chat_session/queued/{mainUniqueId}/handle")
    Observable<HttpCommonResult> handleSession(@Path("mainUniqueId") String mainUniqueId);

    /**
     * 获取视频用户标识
     * @return
     */
    @GET("/rtc/userSign")
    Observable<UserSignResponse> userSign();

    /**
     * 发送视频申请
     * @param mainUniqueId
     * @param type
     * @return
     */
    @GET("/rtc/sendVideoApply")
    Observable<VideoApplyResponse> sendVideoApply(@Query("mainUniqueId") String mainUniqueId, @Query("type") int type);

    /**
     * 接通RTC
     * @param mainUniqueId
     * @param roomId
     * @return
     */
    @GET("/rtc/bridge")
    Observable<HttpCommonResult> agree(@Query("mainUniqueId") String mainUniqueId, @Query("roomId") int roomId);


    /**
     * 获取RTC短信模版
     * @return
     */
    @GET("/api/chat_video_setting")
    Observable<RtcSmsTemplateResponse> sendRtcSmsTemplate();

    /**
     * 发送RTC短信
     * @param mainUniqueId
     * @return
     */
    @GET("/rtc/sendRtcSms")
    Observable<HttpCommonResult> sendRtcSms(@Query("mainUniqueId") String mainUniqueId, @Query("tel") String tel);

    /**
     * RTC拒接
     * @param mainUniqueId
     * @param roomId
     * @return
     */
    @GET("/rtc/reject")
    Observable<HttpCommonResult> reject(@Query("mainUniqueId") String mainUniqueId, @Query("roomId") int roomId);

    /**
     * RTC挂断
     * @param mainUniqueId
     * @param roomId
     * @return
     */
    @GET("/rtc/hangup")
    Observable<HttpCommonResult> hangup(@Query("mainUniqueId") String mainUniqueId, @Query("roomId") int roomId);

    /**
     * 获取外呼信息
     * @param taskId
     * @return
     */
    @GET("/api/task_inventory/task_id")
    Observable<CallTaskItemBeanResponse> getTasksById(@Query("taskId") int taskId);

    /**
     * 获取外呼记录
     * @param statusMap
     * @param limit
     * @param offset
     * @return
     */
    @GET("/api/task_inventory")
    Observable<TaskRecordResponse> getTaskRecords(@QueryMap Map<String, Integer> statusMap,
                                                  @Query("nameOrTel") String nameOrTel,
                                                  @Query("status") Integer status,
                                                  @Query("taskId") Integer taskId,
                                                  @Query("limit") int limit,
                                                  @Query("offset") int offset);

    /**
     * 获取外呼
     * @return
     */
    @GET("/api/task_inventory/tasks")
    Observable<CallTaskBeanResponse> getTasks();

    /**
     * 获取自动批次，手动批次，队列，个人
     * @return
     */
    @GET("/api/task_property/{statuses}")
    Observable<CallAllTaskBeanResponse> getAllTasks(@Path("statuses") String statuses);

    /**
     * 处理外呼
     * @param id
     * @param status
     * @return
     */
    @PUT("/api/task_inventory/{id}/{handleStatus}")
    Observable<HttpCommonResult> handleOutCall(@Path("id") int id, @Path("handleStatus") int status);

    /**
     * 获取默认外呼表
     * @return
     */
    @GET("/api/task_inventory_form/all")
    Observable<TaskFormResponse> getAllTaskForm();

    /**
     * 获取外呼详情
     * @param id
     * @return
     */
    @GET("/api/task_inventory/{id}")
    Observable<TaskInfoResponse> getTaskInfo(@Path("id") int id);

    /**
     * 批次添加字段
     * @param formId
     * @return
     */
    @GET("/api/cc/form_field/display")
    Observable<EditTaskInfoResponse> editTaskInfo(@Query("formId") Integer formId, @Query("feature") int i);

    /**
     * aws批次添加字段
     * @param formId
     * @return
     */
    @GET("/api/form_field/display")
    Observable<EditTaskInfoResponse> editAwsTaskInfo(@Query("formId") Integer formId, @Query("feature") int i);


    /**
     * 保存外呼信息
     * @param id
     * @param body
     * @return
     */
    @PUT("/api/task_inventory/{id}")
    Observable<HttpCommonResult> commitTaskInfo(@Path("id") int id, @Body RequestBody body);
}
