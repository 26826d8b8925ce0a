/*
 * Builds request parameters for search and picker dialogs and delivers the responses to a
 * caller-supplied rx Observer. Each method creates an API interface with httpRequest.createAction,
 * fills a parameter map and passes the call and observer to httpRequest.changeThread. Paged
 * searches ask for 20 rows per page with an offset and an end-time cutoff. Methods that pass
 * HttpCommonResult::getResult give the observer the unwrapped list. The IVR and idle-agent calls
 * hand over the whole HttpCommonResult.
 */
package com.sytenix.clink2.list;

import android.text.TextUtils;

import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.customer.model.CustomerApiServer;
import com.sytenix.clink2.ui.customer.model.bean.AgentQueueResult;
import com.sytenix.clink2.ui.tel.bean.IVRNodeResult;
import com.sytenix.clink2.ui.tel.bean.IVRResult;
import com.sytenix.clink2.ui.tel.model.DialogApiServer;
import com.sytenix.clink2.ui.worklist.model.WorkOrderApiServer;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderLinkResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;
import com.sytenix.clink2.util.DateFormat;

import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class DialogModel extends BaseModel {

    /**
     * Requests pages of 20 work orders ending at curTime, formatted by DateFormat.dateFromat4;
     * offset 40 asks for the third page. The keyword is sent as idOrTopic only when it is
     * non-empty.
     */
    void getWorkOrderList(int offset, long curTime, String keyword,
                          Observer<List<WorkOrderLinkResult>> observer) {

        WorkOrderApiServer apiServer = httpRequest.createAction(WorkOrderApiServer.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("limit", 20);
        map.put("offset", offset);
        map.put("endTime", DateFormat.dateFromat4(curTime));

        if (!TextUtils.isEmpty(keyword)) {
            map.put("idOrTopic", keyword);
        }
        httpRequest.changeThread(
                apiServer.getWorkOrderListByIdOrTopic(map),
                observer,
                HttpCommonResult::getResult);
    }

    void getCustomerList(int offset, long time, String keyword,
                         Observer<List<SearchResult>> observer) {
        CustomerApiServer apiServer = httpRequest.createAction(CustomerApiServer.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("limit", 20);
        map.put("offset", offset);
        // This endpoint takes the cutoff divided by 1000, so a millisecond value of 90500 becomes
        // 90, with integer division dropping the remainder.
        map.put("endTime", time / 1000);

        if (!TextUtils.isEmpty(keyword)) {
            map.put("nameOrTel", keyword);
        }

        httpRequest.changeThread(
                apiServer.getCustomerListByNameOrTel(map),
                observer,
                HttpCommonResult::getResult);
    }

    /**
     * Sends an empty parameter map; the observer receives the unwrapped tag list.
     */
    public void getWorkOrderTags(Observer<List<WorkOrderTagResult>> observer) {

        WorkOrderApiServer apiServer = httpRequest.createAction(WorkOrderApiServer.class);
        HashMap<String, Object> map = new HashMap<>();
        httpRequest.changeThread(
                apiServer.getWorkOrderTags(map),
                observer,
                HttpCommonResult::getResult);
    }

    /**
     * Passes no result mapper, so the observer sees the HttpCommonResult wrapper itself.
     */
    public void getIVR(Observer<HttpCommonResult<List<IVRResult>>> observer) {

        DialogApiServer apiServer = httpRequest.createAction(DialogApiServer.class);
        httpRequest.changeThread(
                apiServer.getIVR(),
                observer);
    }

    /**
     *   查询IVR节点，ivrId大于0时按ivrId过滤
     */
    public void getIVRNode(int ivrId, Observer<HttpCommonResult<List<IVRNodeResult>>> observer) {
        DialogApiServer apiServer = httpRequest.createAction(DialogApiServer.class);
        HashMap<String, Object> map = new HashMap<>();
        // A zero or negative ivrId leaves the filter out, so the request carries an empty map.
        if(ivrId>0){
            map.put("ivrId", ivrId);
        }
        httpRequest.changeThread(
                apiServer.getIVRNode(map),
                observer);
    }
    /**
     *  常用的接口
     */
    public void getIVRNodeFrequently( Observer<HttpCommonResult<List<IVRNodeResult>>> observer) {

        DialogApiServer apiServer = httpRequest.createAction(DialogApiServer.class);
        httpRequest.changeThread(
                apiServer.getIVRNodeFrequently(),
                observer);
    }

    /**
     * 获取空闲客服
     */
    public void  getAllIdleAgent(Observer<HttpCommonResult<List<AgentQueueResult>>> observer){
        // Like the IVR calls, this passes the full HttpCommonResult to the observer.
        DialogApiServer apiServer = httpRequest.createAction(DialogApiServer.class);
        httpRequest.changeThread(
                apiServer.getIdleClient(),
                observer);
    }
}
