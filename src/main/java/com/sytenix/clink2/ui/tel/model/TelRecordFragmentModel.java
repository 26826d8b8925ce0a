/*
 * Builds requests for call history, record details, recordings and in-call control, then hands
 * each Retrofit observable from one shared TelFragmentApiServer to httpRequest.changeThread along
 * with the caller's observer. Both record searches have the same shape: filters serialized as a
 * JSON request body, with paging in the query map. The call-control methods mostly forward
 * directly, turning their int or String arguments into query-map entries. Apart from the action
 * proxy and the media type, the model holds no fields.
 */
package com.sytenix.clink2.ui.tel.model;

import android.text.TextUtils;

import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.tel.bean.IVRPoint;
import com.sytenix.clink2.ui.tel.bean.TelCallResult;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailAgent;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailBean;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailStar;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;
import com.sytenix.clink2.util.DateUtils;
import com.sytenix.clink2.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class TelRecordFragmentModel extends BaseModel{

    /**
     * Media type for the JSON request bodies built by the two record searches.
     */
    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created once when the model is constructed and reused by every request method.
     */
    private TelFragmentApiServer action = httpRequest.createAction(TelFragmentApiServer.class);

    /**
     * Requests the current user's records since local midnight. The startTime value sent comes
     * from initDateByDay, while endTime is sent exactly as passed, so the caller must supply it in
     * the units the server expects.
     */
    public void postTodayTelRecord(long startTime, long endTime, int size, int from, Observer<HttpCommonResult<HttpPageResult<List<TelRecordItemBean>>>> observer){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The cno filter holds a single entry: the logged-in user's cno from StateManager.
        jsonArray.put(StateManager.getInstance().getUser().getCno());
        try {
            // Midnight is converted from milliseconds to seconds by integer division, which also
            // discards the leftover milliseconds that initDateByDay does not clear.
            jsonObject.put("startTime", initDateByDay().getTime() / 1000);
            jsonObject.put("endTime", endTime);
            jsonObject.put("cno", jsonArray);
        } catch (JSONException e) {
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Map<String, String> params = new HashMap<>();
        // For example, size 20 and from 40 send limit=20 and offset=40, the third page of twenty.
        params.put("limit", String.valueOf(size));
        params.put("offset", String.valueOf(from));
        httpRequest.changeThread(action.postTelHistoryRecord(params, body), observer);
    }

    /**
     * Builds the same request as the today search, but with history set to 1 and times chosen by
     * the caller.
     */
    public void postHistoryTelRecord(long startTime, long endTime, int size, int from, String keyWord, String[] cno, Observer<HttpCommonResult<HttpPageResult<List<TelRecordItemBean>>>> observer){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("history", 1);
            // nameOrTel is added only for a non-empty keyword, and cno only when the array has
            // entries, so null or empty filters are left out of the body rather than sent empty.
            if(!TextUtils.isEmpty(keyWord)){
                jsonObject.put("nameOrTel", keyWord);
            }
            if(cno != null && cno.length > 0){
                JSONArray jsonArray = new JSONArray();
                for(String item: cno){
                    jsonArray.put(item);
                }
                jsonObject.put("cno", jsonArray);
            }
        } catch (JSONException e) {
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(size));
        params.put("offset", String.valueOf(from));
        httpRequest.changeThread(action.postTelHistoryRecord(params, body), observer);
    }

    /**
     * Returns today's date at 00:00:00 in the default time zone. Only hour, minute and second are
     * reset, so the milliseconds of the current moment remain.
     */
    public static Date initDateByDay() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    public void loadTelRecordDetailIVR(String uniqueId, Observer<HttpCommonResult<HttpPageResult<ArrayList<IVRPoint>>>> observer) {
        httpRequest.changeThread(action.loadTelRecordDetailIVR(uniqueId), observer);
    }

    public void loadTelRecordDetail(String uniqueId, Observer<HttpCommonResult<TelRecordDetailBean>> observer) {
        httpRequest.changeThread(action.loadTelRecordDetail(uniqueId), observer);
    }

    public void loadTelRecordDetailStar(String uniqueId, Observer<HttpCommonResult<TelRecordDetailStar>> observer) {
        httpRequest.changeThread(action.loadTelRecordDetailStar(uniqueId), observer);
    }

    public void loadTelRecordDetailAgent(String uniqueId, Observer<HttpCommonResult<HttpPageResult<ArrayList<TelRecordDetailAgent>>>> observer) {
        httpRequest.changeThread(action.loadTelRecordDetailAgent(uniqueId), observer);
    }

    /**
     * Starts a preview outbound call, using a fixed 30 for both timeout and dialTelTimeout.
     */
    public void call(String tel, String encryptTel, int taskInventoryId, int taskId, Observer<HttpCommonResult<TelCallResult>> observer){
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        Integer timeout = 30;
        queryParams.put("timeout", timeout);
        queryParams.put("dialTelTimeout", timeout);
        // -1 marks an absent id; for example, taskInventoryId -1 and taskId 7 send only taskId=7.
        if(taskInventoryId != -1) queryParams.put("taskInventoryId", taskInventoryId);
        if(taskId != -1) queryParams.put("taskId", taskId);
        queryParams.put("callType", 4); // 预览外呼
        // When an encrypted number is present it is sent with isEncrypt=1 and the plain tel is not
        // sent; otherwise tel is sent with isEncrypt=0.
        if(StringUtil.isNotEmpty(encryptTel)){
            queryParams.put("previewOutcallTel", encryptTel);
            queryParams.put("isEncrypt", 1);
        }else{
            queryParams.put("previewOutcallTel", tel);
            queryParams.put("isEncrypt", 0);
        }
        httpRequest.changeThread(action.call(queryParams), observer);
    }

    /**
     * Hangup posts to the preview_out_call_cancel endpoint and takes no parameters.
     */
    public void hangup(Observer<HttpCommonResult> observer){
        httpRequest.changeThread(action.hangup(), observer);
    }

    public void getClientAgentOnline(Observer<HttpCommonResult<TelRecordItemBean>> observer) {
        httpRequest.changeThread(action.getClientAgentOnline(), observer);
    }

    /**
     * The recording path is built from callTime formatted by DateUtils.times5 plus the file name,
     * with action=play in the query.
     */
    public void getTelAudioFile(String file, long callTime, Observer<HttpCommonResult<Map<String, String>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "play");
        String recodeDate = DateUtils.times5(callTime);
        httpRequest.changeThread(action.getTelAudioFile(recodeDate, file, params), observer);
    }

    public void decryptTel(String tel, Observer<HttpCommonResult<String>> observer) {
        httpRequest.changeThread(action.decryptTel(tel), observer);
    }

    public void mute(Observer<HttpCommonResult<TelCallResult>> observer){
        httpRequest.changeThread(action.mute(), observer);
    }

    public void unmute(Observer<HttpCommonResult<TelCallResult>> observer){
        httpRequest.changeThread(action.unmute(), observer);
    }

    /**
     * objectType and the target string go straight into the query map; consult below builds the
     * same map with consultObject as the key.
     */
    public void transfer(int objectType, String transferObject, Observer<HttpCommonResult<TelCallResult>> observer){
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("objectType", objectType);
        queryParams.put("transferObject", transferObject);
        httpRequest.changeThread(action.transfer(queryParams), observer);
    }

    public void consult(int objectType, String consultObject, Observer<HttpCommonResult<TelCallResult>> observer){
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("objectType", objectType);
        queryParams.put("consultObject", consultObject);
        httpRequest.changeThread(action.consult(queryParams), observer);
    }

    public void cancelConsult(Observer<HttpCommonResult<TelCallResult>> observer){
        httpRequest.changeThread(action.cancelConsult(), observer);
    }

    public void unconsult(Observer<HttpCommonResult<TelCallResult>> observer){
        httpRequest.changeThread(action.unconsult(), observer);
    }

    public void consultTransfer(Observer<HttpCommonResult<TelCallResult>> observer){
        httpRequest.changeThread(action.consultTransfer(), observer);
    }

    public void hold(int holdType, Observer<HttpCommonResult<TelCallResult>> observer) {
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("holdType", holdType);
        httpRequest.changeThread(action.hold(queryParams), observer);
    }

    public void unhold(int holdType, Observer<HttpCommonResult<TelCallResult>> observer) {
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("holdType", holdType);
        httpRequest.changeThread(action.unhold(queryParams), observer);
    }

    public void consultThreeway(Observer<HttpCommonResult<TelCallResult>> observer){
        httpRequest.changeThread(action.consultThreeway(), observer);
    }

    public void unthreeway(Observer<HttpCommonResult<TelCallResult>> observer){
        httpRequest.changeThread(action.unthreeway(), observer);
    }

    /**
     * Posts to api/call/voip_call with no parameters, and the observer receives an untyped
     * HttpCommonResult.
     */
    public void countVoip(Observer<HttpCommonResult> observer){
        httpRequest.changeThread(action.countVoip(), observer);
    }
}
