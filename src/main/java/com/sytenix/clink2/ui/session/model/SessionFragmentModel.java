/*
 * Exposes four of the SessionFragmentApiServer calls: chat pause, unpause, the pause reason list
 * and the current status. It follows the same pattern as SessionDetailModel. Each method builds
 * the service through the inherited httpRequest and hands the request Observable, with the
 * caller's Observer, to httpRequest.changeThread.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.response.EnterprisePauseBean;

import java.util.List;

import rx.Observer;

public class SessionFragmentModel extends BaseModel {

    private SessionFragmentApiServer action;

    /**
     * Invoked by every public method before action is used, so the service is rebuilt on each call
     * and no prior setup is needed.
     */
    private void initCommon() {
        action = httpRequest.createAction(SessionFragmentApiServer.class);
    }

    public void postClientPause(String pauseDescription, Observer<HttpCommonResult> sub) {
        initCommon();
        httpRequest.changeThread(action.postClientPause(pauseDescription), sub);
    }

    public void postClientUnPause(String pauseDescription, Observer<HttpCommonResult> sub) {
        initCommon();
        httpRequest.changeThread(action.postClientUnPause(pauseDescription), sub);
    }

    public void getEnterprisePauseList(Observer<HttpCommonResult<List<EnterprisePauseBean>>> sub) {
        initCommon();
        httpRequest.changeThread(action.getEnterprisePauseList(), sub);
    }

    public void getClientStatus(Observer<HttpCommonResult<Integer>> sub) {
        initCommon();
        httpRequest.changeThread(action.getClientStatus(), sub);
    }
}
