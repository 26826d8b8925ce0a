/*
 * Declares the Retrofit HTTP endpoints the app calls. Each method maps one request (verb, path,
 * query, path and body values) to an rx Observable of a typed response model. Paths that begin
 * with a slash resolve against the root of the Retrofit base URL's host. promoteList instead takes
 * its whole address through @Url and sends its own TSESSIONID header. Request bodies are passed in
 * already built as okhttp RequestBody, so the caller chooses their encoding.
 */
package com.sytenix.clink;

import com.sytenix.clink.model.GroupInfo;
import com.sytenix.clink.model.response.AgentListResponse;
import com.sytenix.clink.model.response.AuthTokenResponse;
import com.sytenix.clink.model.response.CheckCustomerTelsResponse;
import com.sytenix.clink.model.response.ContactHistoryResponse;
import com.sytenix.clink.model.response.ContactTrendResponse;
import com.sytenix.clink.model.response.CrmFieldInfoListResponse;
import com.sytenix.clink.model.response.CustomerBusinessAuthResponse;
import com.sytenix.clink.model.response.CustomerInfoResponse;
import com.sytenix.clink.model.response.CustomerNameIsRepeatResponse;
import com.sytenix.clink.model.response.CustomerPhaseDisplaySettingResponse;
import com.sytenix.clink.model.response.CustomerPhaseResponse;
import com.sytenix.clink.model.response.CustomerStageInfoResponse;
import com.sytenix.clink.model.response.FileUploadResponse;
import com.sytenix.clink.model.response.FormFieldResultResponse;
import com.sytenix.clink.model.response.GrayRamResponse;
import com.sytenix.clink.model.response.HasNewMessageResponse;
import com.sytenix.clink.model.response.NoticeInfoResponse;
import com.sytenix.clink.model.response.OrgInfoListResponse;
import com.sytenix.clink.model.response.OutCallHandleStatusListResponse;
import com.sytenix.clink.model.response.PermissionsResponse;
import com.sytenix.clink.model.response.PromoteInfoListResponse;
import com.sytenix.clink.model.response.QueueListResponse;
import com.sytenix.clink.model.response.RoleInfoListResponse;
import com.sytenix.clink.model.response.UnReadMessageCountResponse;
import com.sytenix.clink.model.response.UserDetailResponse;
import com.sytenix.clink.model.response.WorkOrderTagsResponse;
import com.sytenix.clink.model.response.WorkflowListResponse;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.session.model.response.SessionVisitInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTalkInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTrackBean;
import com.sytenix.clink2.ui.tel.bean.CallTaskItemBean;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The two methods named updateWorkStatus are overloads on different endpoints: one PUTs a body to
 * the user global setting, the other PUTs a task inventory status with two path values and a query
 * value.
 */
public interface ApiService {

    /**
     * Same response model as getAllAgentForCRM, but read from the ticket module's client list
     * rather than the crm one.
     */
    @GET("/api/ticket/client/all")
    Observable<AgentListResponse> getAllAgent();

    @GET("/api/crm/client/all")
    Observable<AgentListResponse> getAllAgentForCRM();

    @GET("/api/queue/all")
    Observable<QueueListResponse> getAllQueue();

    /**
     * flowCanUse is a primitive int, so the query value is sent on every call.
     */
    @GET("/api/workflow/all")
    Observable<WorkflowListResponse> getAllWorkflow(@Query("flowCanUse") int flowCanUse);

    /**
     * ticketId fills the {ticketId} segment, and Retrofit URL-encodes it there.
     */
    @GET("/api/ticket/contact_history/{ticketId}")
    Observable<ContactHistoryResponse> getContactHistory(@Path("ticketId") int ticketId);

    /**
     * 联系动态-列表
     */
    @POST("/api/crm/contactDynamic/list")
    Observable<ContactTrendResponse> getContactTrendList(@Body RequestBody requestBody);

    @GET("/api/crm/permission/keys")
    Observable<PermissionsResponse> getPermissions();

    //得到收藏夹分组信息
    @GET("/api/customer/group/search/setting/screen/list")
    Observable<HttpCommonResult<ArrayList<GroupInfo>>> customerGroups();

    //得到自定义字段
    @GET("/api/field/display?searchDisplay=1")
    Observable<FormFieldResultResponse> getSearchConfig();

    /**
     * The caller passes feature to pick which form's fields come back, unlike getSearchConfig,
     * which hardcodes searchDisplay=1 into its path.
     */
    @GET("/api/crm/form_field/display")
    Observable<CrmFieldInfoListResponse> getCrmFormField(@Query("feature") int feature);

    @GET("/api/notice_message/new_message")
    Observable<HasNewMessageResponse> hasNewMessage();

    @GET("/api/notice_message/count")
    Observable<UnReadMessageCountResponse> unReadMessageCount();

    /**
     * The itemId argument goes out under the query name relateBusinessId, so the Java name and the
     * wire name differ.
     */
    @GET("/api/notice_message/announcement")
    Observable<NoticeInfoResponse> enterpriseMessageContent(@Query("relateBusinessId") int itemId, @Query("noticeMessageId") int noticeMessageId);

    //节点审核（晋升等级）
    @GET
    Observable<PromoteInfoListResponse> promoteList(@Url String customUrl, @Header("TSESSIONID") String tSessionId);

    //工单标签
    @GET("/api/ticket_tag")
    Observable<WorkOrderTagsResponse> getWorkOrderTags(@QueryMap HashMap<String, Object> param);

    //客户详情
    @GET("/api/customer/{id}")
    Observable<CustomerInfoResponse> getCustomerDetail(@Path("id") int id);

    //设置消息已读
    @PUT("/api/notice_message/{id}/read_status")
    Observable<HttpCommonResult> setMessageIsRead(@Path("id") int id, @QueryMap HashMap<String, Object> param);

    //获取当前用户详情
    @GET("/api/ticket/user/userDetail")
    Observable<UserDetailResponse> workStatus();

    //修改工作状态
    @PUT("/api/ticket/user_global_setting/update")
    Observable<HttpCommonResult> updateWorkStatus(@Body RequestBody requestBody);

    //上传文件
    @POST("/api/ticket/fileUpload")
    Observable<FileUploadResponse> uploadFile(@Body RequestBody requestBody);

    /**
     * 根据手机号码判断客户是否存在
     * tels：手机号，多个以逗号分隔
     */
    @GET("/api/customer/judge_tels")
    Observable<CheckCustomerTelsResponse> checkCustomerTels(@Query("tels") String tels, @Query("customerId") Integer customerId);

    /**
     * 获得当前组织组织树
     */
    @GET("/api/ticket/org/list")
    Observable<OrgInfoListResponse> orgList();

    //角色列表
    @GET("/api/ticket/role/list")
    Observable<RoleInfoListResponse> roleList();

    @GET("/api/ticket/getGrayRam")
    Observable<GrayRamResponse> grayRam();

    /**
     * Despite the get prefix, this is a PUT to the ticket's claim path, carrying the given body.
     */
    @PUT("/api/ticket/{id}/claim")
    Observable<HttpCommonResult> getWorkOrder(@Path("id") int id, @Body RequestBody requestBody);

    //坐席话务延时自动示忙事件类型列表
    @GET("/api/task_property_exec_status")
    Observable<OutCallHandleStatusListResponse> taskOutCallHandleStatusList();

    //更新坐席话务延时自动示忙示忙事件
    @PUT("/api/task_inventory/{id}/{handleStatus}")
    Observable<HttpCommonResult> updateWorkStatus(@Path("id") int taskInventoryId, @Path("handleStatus") int handleStatus, @Query("handleStatusDetail") String handleStatusDetail);

    @POST("/api/crm/customerPhase/list")
    Observable<CustomerPhaseResponse> customerPhaseList();

    @POST("/api/crm/customerPhase/getCustomerPhaseDisplaySetting")
    Observable<CustomerPhaseDisplaySettingResponse> getCustomerPhaseDisplaySetting();

    /**
     * The fixed field=name query from the path is merged with id and fieldValue. Retrofit leaves a
     * null id out of the URL entirely.
     */
    @GET("/api/customer/judge_sys_field_repeated?field=name")
    Observable<CustomerNameIsRepeatResponse> checkNameRepeat(@Query("id") Integer id, @Query("fieldValue") String fieldValue);

    @GET("/api/crm/config/info")
    Observable<AuthTokenResponse> authToken();

    /**
     * customerId travels as a query parameter on a POST that has no body.
     */
    @POST("/api/customer/getPhaseAndReasonById")
    Observable<CustomerStageInfoResponse> getPhaseAndReasonById(@Query("customerId") int customerId);

    /**
     * The caller encodes the phase update into the RequestBody; the parameter name quality has no
     * effect on the request.
     */
    @POST("/api/customer/updateCustomerPhase")
    Observable<HttpCommonResult> updateCustomerPhase(@Body RequestBody quality);

    /*****************************************work order*************************************************/

    @GET("/api/ticket")
    Observable<HttpCommonResult<HttpPageResult<List<WorkOrderResult>>>> getWorkOrderList(@QueryMap HashMap<String, Object> param);

    /**
     * startTime is sent as the decimal digits of the long. The result is a plain string map rather
     * than a typed bean.
     */
    @GET("/api/chat_record/visitor_info")
    Observable<HttpCommonResult<Map<String, String>>> getSessionExtInfo(@Query("mainUniqueId") String mainUniqueId, @Query("visitorId") String visitorId, @Query("startTime") long startTime);

    /**
     * mainUniqueId appears twice, once filled from path and once from mainUniqueId as a query
     * value. The two arguments are independent, so both must be supplied.
     */
    @GET("/api/chat_record/talk_info/{mainUniqueId}")
    Observable<HttpCommonResult<SessionVisitTalkInfoBean>> getSessionVisitContact(@Path("mainUniqueId") String path, @Query("mainUniqueId") String mainUniqueId, @Query("startTime") long startTime);

    /**
     * Uses the same path-plus-query shape as getSessionVisitContact, returning a single visit info
     * bean.
     */
    @GET("/api/chat_record/visit_info/{mainUniqueId}")
    Observable<HttpCommonResult<SessionVisitInfoBean>> getSessionVisitInfo(@Path("mainUniqueId") String path, @Query("mainUniqueId") String mainUniqueId, @Query("startTime") long startTime);

    /**
     * Uses the same path-plus-query shape again, but the track entries come wrapped in a paged
     * result.
     */
    @GET("/api/chat_record/visit_track/{mainUniqueId}")
    Observable<HttpCommonResult<HttpPageResult<List<SessionVisitTrackBean>>>> getSessionVisitTrack(@Path("mainUniqueId") String path, @Query("mainUniqueId") String mainUniqueId, @Query("startTime") long startTime);

    /**
     * 检查客户是否被自己或他人捞取到其它业务中
     */
    @GET("/api/business/checkAuth/{id}")
    Observable<CustomerBusinessAuthResponse> checkCustomerBusinessAuth(@Path("id") int customerId);

    //呼叫任务列表
    @GET("/api/task_inventory/handle_status?handleStatus=2") // 2 –-待处理
    Observable<HttpCommonResult<ArrayList<CallTaskItemBean>>> getUnHandledList();
}
