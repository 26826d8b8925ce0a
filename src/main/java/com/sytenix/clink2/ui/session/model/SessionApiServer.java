/*
 * Declares the HTTP endpoints the chat session screens use, grouped around the IM token, chat
 * history and media, sending text, files and messages, closing a session, session lists, customer
 * detail and tags. Retrofit builds the implementation from the annotations, and each method
 * returns an RxJava Observable that sends no request until it is subscribed. The reply is parsed
 * into whatever the return type names, so one path can be declared more than once to get different
 * result shapes.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerDetailResult;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.model.response.ChatTagsResponse;
import com.sytenix.clink2.ui.session.model.response.MessageBean;
import com.sytenix.clink2.ui.session.model.response.RongCloudTokenBean;
import com.sytenix.clink2.ui.session.model.response.SendFileResponse;
import com.sytenix.clink2.ui.session.model.response.SendTextResponse;
import com.sytenix.clink2.ui.session.model.response.SessionTodayBean;
import com.sytenix.clink2.ui.session.model.response.SytenixMediaUriResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface SessionApiServer {

    /**
     * 获取IM Token
     * @return
     */
    @GET("/api/token")
    Observable<HttpCommonResult<RongCloudTokenBean>> getUserToken();

    /**
     * 获取聊天记录
     * @param mainUniqueId
     * @return
     */
    @GET("/api/chat_record/info/{mainUniqueId}")
    Observable<HttpCommonResult<HttpPageResult<List<MessageBean>>>> getChatRecordHistory(@Path("mainUniqueId") String mainUniqueId,
                                                                                         @Query("startTime") long startTime,
                                                                                         @Query("limit") int limit,
                                                                                         @Query("offset") int offset);

    /**
     * lastTime is a boxed Long, so passing null makes Retrofit leave that query parameter out
     * entirely. A first-page request then carries only visitorId, appId and limit.
     */
    @GET("/api/chat_record/history")
    Observable<HttpCommonResult<List<MessageBean>>> getChatRecord(@Query("visitorId") String visitorId,
                                                                 @Query("appId") String appId,
                                                                 @Query("lastTime") Long endTime,
                                                                 @Query("limit") int limit);

    /**
     * 获取文件MEDIA_TYPE_IMAGE
     *
     * @param fileKey
     * @return
     */
    @GET("/api/chat_media/file")
    Observable<ResponseBody> getMessageMediaContent(@Query("fileKey") String fileKey, @Query("fileName") String fileName);

    /**
     * 获取文件MEDIA_TYPE_IMAGE
     *
     * @param url
     * @return
     */
    @GET
    Observable<ResponseBody> getMessageMediaContentByUrl(@Url String url);

    /**
     * 获取文件MEDIA_TYPE_VOICE
     *
     * @param fileKey
     * @return
     */
    @GET("/api/chat_media/fileUrl")
    Observable<SytenixMediaUriResponse> getMessageMediaResponse(@Query("fileKey") String fileKey, @Query("fileName") String fileName);

    /**
     * 发送文本消息
     */
    @POST("/api/chat/send")
    Observable<SendTextResponse> sendText(@Body RequestBody body);

    /**
     * 发送文件消息
     */
    @POST("/api/chat_media")
    Observable<SendFileResponse> sendFile(@Body RequestBody body);

    /**
     * Posts to the same path as sendFile but parses the reply as
     * HttpCommonResult<HttpCommonCodeResult> instead of SendFileResponse. sendText and sendMessage
     * share /api/chat/send in the same way, so pick the method whose result type the caller
     * handles.
     */
    @POST("/api/chat_media")
    Observable<HttpCommonResult<HttpCommonCodeResult>> postFileMessage(@Body RequestBody body);

    /**
     * 结束会话
     */
    @POST("/api/chat/close")
    Observable<HttpCommonResult<HttpCommonCodeResult>> postCloseSession(@Body RequestBody body, @Query("mainUniqueId") String mainUniqueId);

    /**
     * 获取今日会话列表
     *
     * @return
     */
    @GET("/api/chat_record/today")
    Observable<HttpCommonResult<SessionTodayBean>> loadTodayMessageList();

    /**
     * 获取历史会话列表
     *
     * @return
     */
    @GET("/api/chat_record")
    Observable<HttpCommonResult<HttpPageResult<ArrayList<SessionHistoryItemBean>>>> loadHistoryMessageList(@Query("limit") int limit, @Query("offset") int offset,
                                                                                                           @Query("startTime") long startTime,
                                                                                                           @Query("endTime") long endTime);

    /**
     * 客户详情
     * @param visitorId
     * @return
     */
    @GET("/api/customer/visitor/{visitorId}")
    Observable<HttpCommonResult<CustomerDetailResult>> getCustomerDetail(@Path("visitorId") String visitorId);

    /**
     * 发送消息
     * @param body
     * @return
     */
    @POST("/api/chat/send")
    Observable<HttpCommonResult<HttpCommonCodeResult>> sendMessage(@Body RequestBody body);

    /**
     * 获取会话标签
     * @return
     */
    @GET("/api/chat_tag")
    Observable<ChatTagsResponse> chatTags();

    /**
     * 保存标签
     * @param body
     * @return
     */
    @POST("api/tag")
    Observable<HttpCommonResult> saveTags(@Body RequestBody body);

}
