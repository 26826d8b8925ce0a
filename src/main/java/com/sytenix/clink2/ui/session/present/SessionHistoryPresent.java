/*
 * Presenter for the history session list that requests one page of past sessions within a time
 * window and passes the page, or a failure signal, to SessionHistoryHandle. The caller drives
 * paging by choosing offset and limit on each call; nothing here remembers which page was last
 * loaded.
 */
package com.sytenix.clink2.ui.session.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.model.SessionModel;
import com.sytenix.clink2.ui.session.view.SessionHistoryHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.List;

import rx.Observer;

public class SessionHistoryPresent extends BasePresenter<SessionHistoryHandle> {
    private final SessionModel sessionModel;

    public SessionHistoryPresent(SessionHistoryHandle view) {
        super(view);
        sessionModel = new SessionModel();
    }

    /**
     * 请求历史会话数据
     *
     * @param offset      分页偏移量
     * @param limit       分页大小
     * @param end         查询结束时间
     * @param start       查询开始时间
     */
    public void loadHistoryMessageList(int offset, int limit, long start, long end) {
        // offset, limit, start and end are passed through unchanged to the model as the page and
        // time bounds of the query.
        sessionModel.loadHistoryMessageList(offset, limit, start, end, new Observer<HttpCommonResult<HttpPageResult<List<SessionHistoryItemBean>>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("请求失败：" + e.getMessage());
                // The view gets no detail about the failure; the message is only logged.
                mView.loadHistoryMessageFail();
            }

            @Override
            public void onNext(HttpCommonResult<HttpPageResult<List<SessionHistoryItemBean>>> httpCommonResult) {
                // Only the page object inside the wrapper reaches the view.
                mView.loadHistoryMessageSuccess(httpCommonResult.getResult());
            }
        });
    }
}
