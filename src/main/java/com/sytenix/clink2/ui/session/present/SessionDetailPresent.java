/*
 * Presenter for the session detail screen that loads three independent pieces of data about one
 * visit, keyed by a session ID and a numeric visit ID: visitor info, visitor track and
 * talk/contact info. Each method starts its own request on SessionDetailModel and passes an
 * Observer that forwards onNext to the matching SessionDetailHandle callback. The requests do not
 * wait on each other, so the view can receive their results in any order. SessionDetailHandle
 * gives every callback an empty default body, so a view that does not override one ignores that
 * result.
 */
package com.sytenix.clink2.ui.session.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.session.model.SessionDetailModel;
import com.sytenix.clink2.ui.session.model.response.SessionVisitInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTalkInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTrackBean;
import com.sytenix.clink2.ui.session.view.SessionDetailHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.List;

import rx.Observer;

public class SessionDetailPresent extends BasePresenter<SessionDetailHandle> {
    /**
     * Created in the constructor and used by all three requests.
     */
    SessionDetailModel sessionDetailModel;

    public SessionDetailPresent(SessionDetailHandle view) {
        super(view);
        sessionDetailModel = new SessionDetailModel();
    }

    /**
     * 获取访客信息
     */
    public void getSessionVisitInfo(String sessionId, long visitId) {
        sessionDetailModel.getSessionVisitInfo(sessionId, visitId, new Observer<HttpCommonResult<SessionVisitInfoBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures are logged with the exception's string form and produce no view
                // callback, so the screen keeps whatever it showed before.
                LogUtils.e("getSessionVisitInfo onError: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<SessionVisitInfoBean> sessionVisitInfoBeanHttpCommonResult) {
                // Only the unwrapped bean is passed on, unlike the track and contact results,
                // which reach the view as the whole wrapper.
                mView.getSessionVisitInfoSuccess(sessionVisitInfoBeanHttpCommonResult.getResult());
            }
        });
    }

    /**
     * 获取访客轨迹
     */
    public void getSessionVisitTrack(String sessionId, long id) {
        sessionDetailModel.getSessionVisitTrack(sessionId, id, new Observer<HttpCommonResult<HttpPageResult<List<SessionVisitTrackBean>>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("getSessionVisitTrack onError: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<HttpPageResult<List<SessionVisitTrackBean>>> httpPageResultHttpCommonResult) {
                // The full wrapper, including the page object, goes to the view, leaving it to
                // read status and paging itself.
                mView.getSessionVisitTrackSuccess(httpPageResultHttpCommonResult);
            }
        });
    }

    /**
     * 获取访客会话信息
     */
    public void getSessionVisitContact(String sid, long id) {
        sessionDetailModel.getSessionVisitContact(sid, id, new Observer<HttpCommonResult<SessionVisitTalkInfoBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("getSessionVisitContact onError: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<SessionVisitTalkInfoBean> sessionVisitTalkInfoBeanHttpCommonResult) {
                // Passed through as the whole wrapper; nothing here checks the status first.
                mView.getSessionVisitContactSuccess(sessionVisitTalkInfoBeanHttpCommonResult);
            }
        });
    }
}
