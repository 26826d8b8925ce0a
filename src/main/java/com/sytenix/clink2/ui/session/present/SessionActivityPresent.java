/*
 * Presenter for the session screen that turns two model calls into view callbacks: looking up a
 * visitor's customer ID and closing the current customer session. Each public method hands
 * SessionModel an RxJava Observer whose onNext or onError forwards the outcome to mView, the
 * SessionActivityHandle given to the constructor. onCompleted does nothing in either case.
 */
package com.sytenix.clink2.ui.session.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.SessionModel;
import com.sytenix.clink2.ui.session.view.SessionActivityHandle;
import com.sytenix.clink2.util.LogUtils;

import rx.Observer;

public class SessionActivityPresent extends BasePresenter<SessionActivityHandle> {
    /**
     * Created once in the constructor and shared by both requests.
     */
    private final SessionModel model;

    public SessionActivityPresent(SessionActivityHandle view) {
        super(view);
        model = new SessionModel();
    }

    /**
     * 获取访客 客户ID
     */
    public void getCustomerId(String id) {
        // The emitted Integer goes straight to the view; on error only a log line is written and
        // the view receives no callback.
        model.getCustomerDetail(id, new Observer<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("getSessionVisitInfo onError: ");
            }

            @Override
            public void onNext(Integer data) {
                mView.getCustomerIdSuccess(data);
            }
        });
    }


    /**
     * 关闭当前客户会话
     */
    public void postCloseSession(String id) {
        model.postCloseSession(id, new Observer<HttpCommonResult<HttpCommonCodeResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("getSessionVisitInfo onError: ");
                // Transport failures reach the view with the exception's message, which Throwable
                // allows to be null.
                mView.postCloseSessionFail(e.getMessage());
            }

            @Override
            public void onNext(HttpCommonResult<HttpCommonCodeResult> response) {
                // Success needs both a status of 200 and a result code of 0; for example, status
                // 200 with code 1 goes to the failure callback carrying the result's msg.
                if (response.getStatus() == 200 && response.getResult().getCode() == 0) {
                    mView.postCloseSessionSuccess();
                } else {
                    mView.postCloseSessionFail(response.getResult().getMsg());
                }
            }
        });
    }


}
