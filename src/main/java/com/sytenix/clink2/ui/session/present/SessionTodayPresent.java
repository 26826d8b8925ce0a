/*
 * Presenter for today's session list: it fetches today's sessions from the app's backend through
 * SessionModel and can also ask the RongCloud IM SDK for its conversation list. The backend result
 * is unwrapped and handed to SessionTodayHandle, with a separate failure callback on error. The
 * two loads are separate methods and do not call each other.
 */
package com.sytenix.clink2.ui.session.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.SessionModel;
import com.sytenix.clink2.ui.session.model.response.SessionTodayBean;
import com.sytenix.clink2.ui.session.view.SessionTodayHandle;
import com.sytenix.clink2.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import rx.Observer;

public class SessionTodayPresent extends BasePresenter<SessionTodayHandle> {
    private final SessionModel sessionModel;

    public SessionTodayPresent(SessionTodayHandle view) {
        super(view);
        sessionModel = new SessionModel();
    }


    /**
     * 请求今日会话数据
     */
    public void loadTodayMessageListData() {
        // Runs asynchronously; the view hears back through exactly one of the two callbacks below.
        sessionModel.loadTodayMessageList(new Observer<HttpCommonResult<SessionTodayBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError: " + e.toString());
                // Logged first, then the view is told the load failed without any detail.
                mView.loadTodayMessageFail();
            }

            @Override
            public void onNext(HttpCommonResult<SessionTodayBean> sessionTodayBeanHttpCommonResult) {
                // Only the result bean inside the wrapper reaches the view.
                mView.loadTodayMessageSuccess(sessionTodayBeanHttpCommonResult.getResult());
            }
        });
    }


    /**
     * 请求融云会话列表
     */
    public void loadRongCloudSessionListData() {
        // Goes through RongIM's singleton instance, and the result arrives in a
        // RongIMClient.ResultCallback rather than an RxJava Observer.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // The SDK reports failures as an ErrorCode value, which is only logged.
                LogUtils.i("融云会话列表数据 errorCode:" + e);
            }
        });
    }

}
