/*
 * Wraps the settings calls declared in SettingApiServer for the mine screen. Each public method
 * builds a service proxy through the inherited httpRequest, calls one endpoint, and hands the
 * resulting Observable and the caller's Observer to httpRequest.changeThread. No fields hold
 * request state, so the calls are independent and can be made in any order. Map-based updates are
 * turned into a JSON request body by getBody before sending.
 */
package com.sytenix.clink2.ui.mine.model;

import com.google.gson.Gson;
import com.sytenix.clink.model.response.AgentStatusResponse;
import com.sytenix.clink.model.response.HeaderInfoResponse;
import com.sytenix.clink.model.response.UserDetailResponse;
import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.ui.mine.model.bean.BindTelInfoBean;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observer;

/**
 * Holds no fields beyond constants; every call builds a fresh SettingApiServer proxy through the
 * inherited httpRequest, so nothing is cached between calls.
 */
public class MineModel extends BaseModel {

    /**
     * Content type for the JSON bodies built by getBody; unlike the two image types below, it is
     * public.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

    /* 获取信息设置配置 */
    public void getSettings(Observer<HttpCommonResult<SettingResult>> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.getSettings(), observer);
    }

    /* 刷新坐席状态 */
    public void refreshAgentStatus(Observer<AgentStatusResponse> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.refreshAgentStatus(), observer);
    }

    /* 获取头像文件数据 */
    public void getAvatarFileContent(String fileName, Observer<ResponseBody> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.getAvatarFileContent(fileName), observer);
    }

    /**
     * Looks up the avatar by the agent's cno as a query parameter and yields a parsed
     * HeaderInfoResponse, whereas getAvatarFileContent puts a file name in the path and yields the
     * raw body.
     */
    public void getAvatarFileContentByCno(String cno, Observer<HeaderInfoResponse> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.getAvatarFileContentByCno(cno), observer);
    }

    /* 更新信息密码配置 */
   public void updatePersonInfo(Map<String, String> map, Observer<HttpCommonResult> observer) {
        RequestBody body = getBody(map);
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.updatePersonInfo(body), observer);
    }

    /* 更换绑定手机号 */
    public void postChangeBindTel(Map<String, String> map, Observer<HttpCommonResult<HttpCommonCodeResult>> observer) {
        RequestBody body = getBody(map);
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        // The same map is sent twice, as query parameters and as the JSON body; for example
        // {tel=123} gives ?tel=123 and the body {"tel":"123"}.
        httpRequest.changeThread(settingApiServer.postChangeBindTel(map, body), observer);
    }

    /**
     * Serializes the map to a JSON object with Gson and wraps it as a JSON request body; an empty
     * map gives {}.
     */
    private RequestBody getBody(Map<String, String> map) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        return RequestBody.create(JSON, json);
    }

    /* 获取坐席电话绑定信息 */
    public void getBindTelInfo(Map<String, String> map, Observer<HttpCommonResult<List<BindTelInfoBean>>> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.getBindTelInfo(map), observer);
    }

    /* 更新呼叫中心状态 */
    public void postCallCenterStatus(boolean isPause, Observer<HttpCommonResult> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        // true selects the path /api/call_status/pause and false selects /api/call_status/unpause.
        httpRequest.changeThread(settingApiServer.postCallCenterStatus(isPause ? "pause" : "unpause"), observer);
    }

    /**
     * 获取通知消息数量
     */
    public void getNotice_message(Observer<HttpCommonResult<Integer>> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        httpRequest.changeThread(settingApiServer.getNotice_Message_Count(), observer);
    }

    /**
     * 获取工单客户信息
     */
    public void getTicketUserDetail(Observer<UserDetailResponse> observer) {
        SettingApiServer settingApiServer = httpRequest.createAction(SettingApiServer.class);
        // Unlike the other calls here, this passes the result of
        // HttpConstants.openNewArchitecture() to changeThread as an extra first argument.
        httpRequest.changeThread(HttpConstants.openNewArchitecture(), settingApiServer.getTicketUserDetail(), observer);
    }

}
