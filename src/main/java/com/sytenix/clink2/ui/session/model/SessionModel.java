/*
 * Builds the session screens' network calls. Each public method first calls initCommon to get a
 * SessionApiServer from the inherited httpRequest, then asks that service for the call matching
 * its arguments. It passes that call, with the caller's Observer, to httpRequest.changeThread.
 * JSON bodies for sending a message and closing a session are built here with org.json, and file
 * messages go out as a multipart form. Some methods also pass a mapper to changeThread, so the
 * observer receives a converted value instead of the raw response. The only state is the action
 * field, which is reassigned on every call.
 */
package com.sytenix.clink2.ui.session.model;

import android.text.TextUtils;

import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerDetailResult;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.model.response.MessageBean;
import com.sytenix.clink2.ui.session.model.response.RongCloudTokenBean;
import com.sytenix.clink2.ui.session.model.response.SessionTodayBean;
import com.sytenix.clink2.ui.session.model.response.SytenixMediaUriResponse;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class SessionModel extends BaseModel {
    /**
     * Set by initCommon. It is null until the first public method runs, so every method must call
     * initCommon before it uses this field.
     */
    private SessionApiServer action;

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

    private void initCommon() {
        this.action = httpRequest.createAction(SessionApiServer.class);
    }

    public SessionModel() {
    }

    // 获取今日会话接口
    public void loadTodayMessageList(Observer<HttpCommonResult<SessionTodayBean>> observer) {
        initCommon();
        httpRequest.changeThread(this.action.loadTodayMessageList(), observer);
    }

    public void loadHistoryMessageList(int page, int pageSize, long startTime, long EndTime, Observer<HttpCommonResult<HttpPageResult<List<SessionHistoryItemBean>>>> observer) {
        initCommon();
        // The mapper casts the raw result back to HttpCommonResult, so the observer gets the paged
        // history as the service returned it.
        httpRequest.changeThread(this.action.loadHistoryMessageList(page, pageSize, startTime, EndTime), observer, result -> (HttpCommonResult) result);
    }

    public void getUserToken(Observer<HttpCommonResult<RongCloudTokenBean>> observer) {
        initCommon();
        httpRequest.changeThread(this.action.getUserToken(), observer);
    }

    //发送消息
    public void sendMessage(String mainUniqueId, String messageUniqueId, String content, Observer<HttpCommonResult<HttpCommonCodeResult>> observer) {
        initCommon();
        // The charset in this media type makes OkHttp encode the JSON text as UTF-8.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject body = new JSONObject();
        // A null argument removes its key from the JSONObject, so the body then carries only the
        // other fields.
        try {
            body.put("mainUniqueId", mainUniqueId);
            body.put("messageUniqueId", messageUniqueId);
            body.put("content", content);
        } catch (JSONException e) {
        }
        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        httpRequest.changeThread(this.action.sendMessage(requestBody), observer);
    }

    public void postFileMessage(File file, String mainUniqueId, String userId, String cno, int type, Observer<HttpCommonResult<HttpCommonCodeResult>> observer) {
        initCommon();
        // The file is sent as a generic binary part whatever its real type, and the part's file
        // name comes from file.getName().
        RequestBody tokenBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), tokenBody)
                .addFormDataPart("mainUniqueId", mainUniqueId)
                .addFormDataPart("cno", cno)
                .addFormDataPart("type", type + "")
                .build();
        httpRequest.changeThread(this.action.postFileMessage(requestBody), observer);
    }

    /**
     * 获取拉取消息(试)
     *
     * @param mainUniqueId
     * @param size
     * @param lastId
     * @param observer
     */
    public void getChatRecord(String mainUniqueId, String cno, Long lastId, int size, Observer<HttpCommonResult<List<MessageBean>>> observer) {
        initCommon();
        httpRequest.changeThread(this.action.getChatRecord(mainUniqueId, cno, lastId, size), observer);
    }

    /**
     * 获取历史拉取消息
     *
     * @param mainUniqueId
     * @param size
     * @param lastId
     * @param observer
     */
    public void getChatRecordHistory(String mainUniqueId, long lastId, int page, int size, Observer<HttpCommonResult<HttpPageResult<List<MessageBean>>>> observer) {
        initCommon();
        httpRequest.changeThread(this.action.getChatRecordHistory(mainUniqueId, lastId, page, size), observer);
    }

    public void getMessageMediaContent(String fileKey, String fileName, Observer<ResponseBody> observer) {
        initCommon();
        if (!TextUtils.isEmpty(fileKey) && (fileKey.startsWith("https://") || fileKey.startsWith("http://"))) {
            httpRequest.changeThread(this.action.getMessageMediaContentByUrl(fileKey), observer);
        } else {
            httpRequest.changeThread(this.action.getMessageMediaContent(fileKey, fileName), observer);
        }
    }

    public void getMessageMediaResponse(String fileKey, String fileName, Observer<SytenixMediaUriResponse> observer) {
        initCommon();
        httpRequest.changeThread(this.action.getMessageMediaResponse(fileKey, fileName), observer);
    }

    /**
     * 获取客户详情
     *
     * @param mobilePhone
     * @param observer
     */
    public void getCustomerDetail(String mobilePhone, Observer<Integer> observer) {
        initCommon();
        httpRequest.changeThread(this.action.getCustomerDetail(mobilePhone), observer,
                new HttpCommonResult.GetResultData<CustomerDetailResult, Integer>() {
                    @Override
                    public Integer onGetResultData(HttpCommonResult<CustomerDetailResult> result) {
                        return result.getResult().getId();
                    }
                });
    }

    /**
     * 关闭会话
     *
     * @param mainUniqueId
     * @param observer
     */
    public void postCloseSession(String mainUniqueId, Observer<HttpCommonResult<HttpCommonCodeResult>> observer) {
        initCommon();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject body = new JSONObject();
        try {
            body.put("mainUniqueId", mainUniqueId);
        } catch (JSONException e) {
        }
        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        // mainUniqueId goes to the service twice, inside the JSON body and as its own argument, so
        // both must be kept when this call changes.
        httpRequest.changeThread(this.action.postCloseSession(requestBody, mainUniqueId), observer);
    }

}
