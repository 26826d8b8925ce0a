/*
 * Declares the Retrofit endpoints for call records and live call control. They cover a paged
 * record search, per-record lookups keyed by an id in the path, preview outbound calls and hangup,
 * mute, transfer, consult, hold and three-way requests, recording retrieval and number decryption.
 * TelRecordFragmentModel wraps each method one to one and builds the query maps and bodies these
 * signatures expect.
 */
package com.sytenix.clink2.ui.tel.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.tel.bean.IVRPoint;
import com.sytenix.clink2.ui.tel.bean.TelCallResult;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailAgent;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailBean;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailStar;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface TelFragmentApiServer {

    /**
     * Limit and offset go in the query map, and the search filters go in the JSON body.
     */
    @POST("/api/cdr")
    public Observable<HttpCommonResult<HttpPageResult<List<TelRecordItemBean>>>> postTelHistoryRecord(@QueryMap Map<String, String> params, @Body RequestBody requestBody);

    /**
     * Retrofit replaces the path placeholder with the uniqueId argument, URL-encoded.
     */
    @GET("/api/cdr_ivr/{uniqueId}")
    public Observable<HttpCommonResult<HttpPageResult<ArrayList<IVRPoint>>>> loadTelRecordDetailIVR(@Path("uniqueId") String uniqueId);

    @GET("/api/cdr/{mainUniqueId}")
    public Observable<HttpCommonResult<TelRecordDetailBean>> loadTelRecordDetail(@Path("mainUniqueId") String mainUniqueId);

    @GET("/api/cdr_investigation/{mainUniqueId}")
    public Observable<HttpCommonResult<TelRecordDetailStar>> loadTelRecordDetailStar(@Path("mainUniqueId") String mainUniqueId);

    @GET("/api/cdr_detail/{mainUniqueId}")
    public Observable<HttpCommonResult<HttpPageResult<ArrayList<TelRecordDetailAgent>>>> loadTelRecordDetailAgent(@Path("mainUniqueId") String mainUniqueId);

    /**
     * Takes an Object-valued map so integers and strings can share it, and Retrofit converts each
     * value to a string for the query.
     */
    @POST("/api/call/preview_out_call")
    public Observable<HttpCommonResult<TelCallResult>> call(@QueryMap Map<String, Object> params);

    @POST("/api/call/preview_out_call_cancel")
    public Observable<HttpCommonResult> hangup();

    @GET("/api/client/agent_online")
    public Observable<HttpCommonResult<TelRecordItemBean>> getClientAgentOnline();

    /**
     * Both path segments and the query map are filled in together, and the response payload is a
     * string map.
     */
    @GET("/api/cdr/{recordDate}/{recordFile}/voice")
    public Observable<HttpCommonResult<Map<String, String>>> getTelAudioFile(@Path("recordDate") String recordDate, @Path("recordFile") String recordFile, @QueryMap Map<String, String> params);

    /**
     * The number is sent as the tel query parameter.
     */
    @GET("/api/customer/decrypt_tel")
    public Observable<HttpCommonResult<String>> decryptTel(@Query("tel") String tel);

    @POST("/api/call/mute")
    public Observable<HttpCommonResult<TelCallResult>> mute();

    @POST("/api/call/unmute")
    public Observable<HttpCommonResult<TelCallResult>> unmute();

    /**
     * transfer and consult receive the object type and the target through the query map.
     */
    @POST("/api/call/transfer")
    public Observable<HttpCommonResult<TelCallResult>> transfer(@QueryMap Map<String, Object> params);

    @POST("/api/call/consult")
    public Observable<HttpCommonResult<TelCallResult>> consult(@QueryMap Map<String, Object> params);

    /**
     * cancelConsult, unconsult, consultTransfer and the three-way calls send no parameters.
     */
    @POST("/api/call/consultCancel")
    public Observable<HttpCommonResult<TelCallResult>> cancelConsult();

    @POST("/api/call/unconsult")
    public Observable<HttpCommonResult<TelCallResult>> unconsult();

    @POST("/api/call/consultTransfer")
    public Observable<HttpCommonResult<TelCallResult>> consultTransfer();

    /**
     * hold and unhold each carry holdType in the query map.
     */
    @POST("/api/call/hold")
    public Observable<HttpCommonResult<TelCallResult>> hold(@QueryMap Map<String, Object> params);

    @POST("/api/call/unhold")
    public Observable<HttpCommonResult<TelCallResult>> unhold(@QueryMap Map<String, Object> params);

    @POST("/api/call/consultThreeway")
    public Observable<HttpCommonResult<TelCallResult>> consultThreeway();

    @POST("/api/call/unthreeway")
    public Observable<HttpCommonResult<TelCallResult>> unthreeway();

    /**
     * Returns the untyped HttpCommonResult, so callers get no typed payload.
     */
    @POST("api/call/voip_call")
    public Observable<HttpCommonResult> countVoip();
}
