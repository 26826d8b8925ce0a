/*
 * Reads and changes the agent's call-client status, and loads the enterprise's list of pause
 * reasons for an ICallView. Each method makes one request through the inherited request helper and
 * reports the outcome to the view. Both status methods report through updateClientStatusSuccess,
 * using 1 for idle and 2 for paused. Its first argument is false when a status is read and true
 * after a change has succeeded.
 */
package com.sytenix.clink2.ui.tel.present;

import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.ui.mine.model.MineModel;
import com.sytenix.clink2.ui.session.model.SessionFragmentApiServer;
import com.sytenix.clink2.ui.session.model.response.EnterprisePauseBean;
import com.sytenix.clink2.ui.tel.bean.response.CallStatusResponse;
import com.sytenix.clink2.ui.tel.view.impl.ICallView;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CallPresent extends BasePresenter<ICallView> {
    private SessionFragmentApiServer action;

    public CallPresent(ICallView mView) {
        super(mView);
        // One API proxy is created per presenter and shared by all three requests.
        action = HttpRequest.getInstance().createAction(SessionFragmentApiServer.class);
    }

    public void getClientStatus() {
        request(action.getClientCallStatus(), new BaseObserver<CallStatusResponse>() {
            @Override
            public void success(CallStatusResponse result) {
                // Only the exact string "IDLE" maps to 1. Any other status, including a null one,
                // maps to 2 and passes the server's details along.
                if (result.isSusccess() && result.getResult() != null) {
                    // 1: idle, 2: paused
                    mView.updateClientStatusSuccess(false, "IDLE".equals(result.getResult().getStatus()) ? 1 : 2, result.getResult().getStatusDetails());
                } else {
                    // A failed or empty response is shown to the view as idle with no details.
                    mView.updateClientStatusSuccess(false, 1, "");
                }
            }

            @Override
            public void error(Throwable e) {
                // A transport error falls back to idle in the same way as a failed response.
                mView.updateClientStatusSuccess(false, 1, "");
            }
        });
    }

    /**
     * A type of 2 calls the pause endpoint; any other value calls unpause. In both cases desc is
     * sent as the "description" field of a JSON body.
     */
    public void updateClientStatus(final int type, final String desc) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("description", desc);
        } catch (JSONException e) {
        }

        Observable<HttpCommonResult> observable = type == 2 ? action.postCallClientPause(RequestBody.create(MineModel.JSON, obj.toString())) :
                action.postCallClientUnPause(RequestBody.create(MineModel.JSON, obj.toString()));
        request(observable, new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult result) {
                if (result.isSusccess()) {
                    // The view gets back the type and desc that were requested, not values read
                    // from the server. Failed results and errors leave the view unchanged.
                    mView.updateClientStatusSuccess(true, type, desc);
                }
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    public void getEnterprisePauseList() {
        request(action.getEnterprisePauseList(), new BaseObserver<HttpCommonResult<List<EnterprisePauseBean>>>() {
            @Override
            public void success(HttpCommonResult<List<EnterprisePauseBean>> result) {
                if (result.isSusccess()) {
                    // The list is passed on as the server returned it, so it may be null.
                    mView.pauseList(result.getResult());
                }
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }
}
