/*
 * Gives the session detail screen one call per detail endpoint. Each public method first builds
 * the SessionDetailApiServer through the inherited httpRequest, then creates the request with
 * mainUniqueId used for both the path and the query. It passes the resulting Observable, together
 * with the caller's Observer, to httpRequest.changeThread.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.session.model.response.SessionVisitInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTalkInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTrackBean;

import java.util.List;

import rx.Observer;

public class SessionDetailModel extends BaseModel {

    private SessionDetailApiServer action;

    /**
     * Runs at the start of every public method, so action is recreated on each call and is never
     * read before it is set; no separate setup call is required.
     */
    private void initCommon() {
        action = httpRequest.createAction(SessionDetailApiServer.class);
    }

    public void getSessionVisitContact(String mainUniqueId, long startTime, Observer<HttpCommonResult<SessionVisitTalkInfoBean>> sub) {
        initCommon();
        httpRequest.changeThread(action.getSessionVisitContact(mainUniqueId, mainUniqueId, startTime), sub);
    }

    public void getSessionVisitInfo(String mainUniqueId, long startTime, Observer<HttpCommonResult<SessionVisitInfoBean>> sub) {
        initCommon();
        httpRequest.changeThread(action.getSessionVisitInfo(mainUniqueId, mainUniqueId, startTime), sub);
    }

    public void getSessionVisitTrack(String mainUniqueId, long startTime, Observer<HttpCommonResult<HttpPageResult<List<SessionVisitTrackBean>>>> sub) {
        initCommon();
        httpRequest.changeThread(action.getSessionVisitTrack(mainUniqueId, mainUniqueId, startTime), sub);
    }
}
