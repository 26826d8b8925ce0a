/*
 * Loads, marks read and deletes notice messages through WorkOrderApiServer, handing each request
 * observable to httpRequest.changeThread with the caller's observer. Only the fetch turns the
 * response into NoticeItemBean rows. The update and delete calls map any result to an empty list,
 * so the observer learns of completion or error without data.
 */
package com.sytenix.clink2.ui.tel.model;

import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.return_visit.NoticeItemBean;
import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;
import com.sytenix.clink2.ui.worklist.model.WorkOrderApiServer;
import com.sytenix.clink2.util.DateFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;

import rx.Observer;

public class NotificationFragmentModel extends BaseModel {

    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private NotificationApiServer action = httpRequest.createAction(NotificationApiServer.class);

    /**
     * Builds paged query parameters. For example, status 1 and offset 20 send readStatus=0,
     * offset=20 and limit=10, while any other status leaves readStatus out.
     */
    public void postTodayTelRecord(int status, int offset, Observer<List<BaseBean>> observer) {
        HashMap<String, Object> queryParams = new HashMap<>();
        if (status == 1) {
            queryParams.put("readStatus", 0);
        }
        queryParams.put("offset", offset);
        queryParams.put("limit", 10);

        httpRequest.changeThread(
                httpRequest.createAction(WorkOrderApiServer.class).getNoticeMessage(queryParams),
                observer,
                result -> {
                    // Copies each returned record into a NoticeItemBean, converting createTime
                    // with DateFormat.fromFormat and keeping the raw record in result. An empty
                    // data list gives an empty list.
                    List<CustomerReturnVisitResult> datas = result.getResult().getData();
                    List<BaseBean> logBeans = new ArrayList<>();
                    for (CustomerReturnVisitResult returnVisitResult : datas) {
                        NoticeItemBean logBean = new NoticeItemBean();
                        logBean.id = returnVisitResult.getId();
                        logBean.relateBusinessId = returnVisitResult.getRelateBusinessId();
                        logBean.createTime = DateFormat.fromFormat(returnVisitResult.getCreateTime());
                        logBean.readStatus = returnVisitResult.getReadStatus();
                        logBean.title = returnVisitResult.getTitle();
                        logBean.content = returnVisitResult.getContent();
                        logBean.noticeType = returnVisitResult.getNoticeType();
                        logBean.result = returnVisitResult;
                        logBeans.add(logBean);
                    }
                    return logBeans;
                }
        );
    }

    /**
     * Sends only readStatus=1 to the batch update endpoint, then delivers an empty list on
     * success.
     */
    public void read_statusData(Observer<List<BaseBean>> observer) {
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("readStatus", 1);

        httpRequest.changeThread(
                httpRequest.createAction(WorkOrderApiServer.class).getbatch_update(queryParams),
                observer,
                result -> new ArrayList<>()
        );
    }

    /**
     * Takes no parameters and, like read_statusData, delivers an empty list on success.
     */
    public void batch_deleteData(Observer<List<BaseBean>> observer) {
        httpRequest.changeThread(
                httpRequest.createAction(WorkOrderApiServer.class).getbatch_delete(),
                observer,
                result -> new ArrayList<>()
        );
    }
}
