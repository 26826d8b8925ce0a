/*
 * Declares the Retrofit endpoints for settings, agent status, avatars, bound phone numbers,
 * call-center pause state, notice counts and ticket user details. Each method returns an rx
 * Observable that MineModel and PersonInfoAtModel obtain through httpRequest.createAction and pass
 * to httpRequest.changeThread. Paths start with a slash, so Retrofit resolves them against the
 * host root of its base URL rather than its path.
 */
package com.sytenix.clink2.ui.mine.model;

import com.sytenix.clink.model.UpdateHeaderInfo;
import com.sytenix.clink.model.response.AgentStatusResponse;
import com.sytenix.clink.model.response.HeaderInfoResponse;
import com.sytenix.clink.model.response.UserDetailResponse;
import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.mine.model.bean.BindTelInfoBean;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SettingApiServer {

    /* 获取信息设置配置 */
    @GET("/api/settings")
    Observable<HttpCommonResult<SettingResult>> getSettings();

    /* 刷新坐席状态 */
    @GET("/api/cc/call_status/state")
    Observable<AgentStatusResponse> refreshAgentStatus();

    /* 更新信息密码配置 */
    @PUT("/api/settings")
    Observable<HttpCommonResult> updatePersonInfo(@Body RequestBody requestBody);

    /* 上传头像文件 */
    @POST("/api/ram/personal/avatar/upload")
    Observable<HttpCommonResult<UpdateHeaderInfo>> postAvatarFile(@Body RequestBody requestBody);

    /* 上传aws头像文件 */
    @POST("/api/settings/avatar/upload")
    Observable<HttpCommonResult<String>> postAwsAvatarFile(@Body RequestBody requestBody);

    /* 获取头像文件数据 */
    @GET("/api/settings/avatar/{fileName}")
    Observable<ResponseBody> getAvatarFileContent(@Path("fileName") String fileName);

    /**
     * Sends the agent number as the cno query parameter; for example cno=2001 gives
     * /api/ram/personal/avatar/get?cno=2001.
     */
    @GET("/api/ram/personal/avatar/get")
    Observable<HeaderInfoResponse> getAvatarFileContentByCno(@Query("cno") String cno);

    /* 获取aws头像文件数据 */
    @GET("/api/client/avatar")
    Observable<ResponseBody> getAwsAvatarFileContentByCno(@Query("cno") String cno);

   /* 更换绑定手机号 */
     @POST("/api/client_tel/change_bind_tel")
     Observable<HttpCommonResult<HttpCommonCodeResult>> postChangeBindTel(@QueryMap Map<String, String> map, @Body RequestBody requestBody);

   /* 获取坐席电话绑定信息 */
    @GET("/api/client_tel")
    Observable<HttpCommonResult<List<BindTelInfoBean>>> getBindTelInfo(@QueryMap Map<String, String> map);

    /* 更新呼叫中心状态 */
    @POST("/api/call_status/{pauseType}")
    Observable<HttpCommonResult> postCallCenterStatus(@Path("pauseType") String pauseType);

    /**
     * 获取通知消息数量
     */
    @GET("/api/notice_message/count")
    Observable<HttpCommonResult<Integer>> getNotice_Message_Count();

    /**
     *  获取工单客户信息
     */
    @GET("/api/ticket/user/userDetail")
    Observable<UserDetailResponse> getTicketUserDetail();
}
