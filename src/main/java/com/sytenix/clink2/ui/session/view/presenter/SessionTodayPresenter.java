/*
 * Loads a staff member's today summary, pages through past sessions and manages session tags.
 * History paging keeps an offset and a time window between calls, and a refresh resets both. The
 * tag catalog is cached in tags after the first fetch and shared by tags and updateTag;
 * doUpdateTag needs it to build the save request. A failed tag save restores the bean's tag list
 * from oldTags before telling the view.
 */
package com.sytenix.clink2.ui.session.view.presenter;

import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.model.ISessionTag;
import com.sytenix.clink2.ui.session.model.SessionApiServer;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.model.request.SaveTagsRequest;
import com.sytenix.clink2.ui.session.model.response.ChatTagsResponse;
import com.sytenix.clink2.ui.session.model.response.SessionTodayBean;
import com.sytenix.clink2.ui.session.view.plugin.SessionTodayView;

import java.util.ArrayList;
import java.util.Calendar;

public class SessionTodayPresenter extends SytenixPresenter<SessionTodayView> {

    private SessionApiServer service;
    /**
     * Number of history items already received; it advances with each page and returns to 0 on
     * refresh.
     */
    private int offset = 0;
    private long startTime;
    private long endTime;
    private ArrayList<SessionTag> tags;

    public SessionTodayPresenter(SessionTodayView view) {
        super(view);
        service = HttpRequest.getInstance().createAction(SessionApiServer.class);
        initTime();
    }

    /**
     * The window runs from 85 days ago (-20 * 4 - 5) to now, both in epoch seconds; for example,
     * at 1,000,000,000 s the start is 1,000,000,000 - 85 * 86,400 = 992,656,000 s.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -20 * 4 - 5);
        startTime = calendar.getTimeInMillis() / 1000;
        endTime = System.currentTimeMillis() / 1000;
    }

    public void todayList() {
        request(service.loadTodayMessageList(), new BaseObserver<HttpCommonResult<SessionTodayBean>>() {
            @Override
            public void success(HttpCommonResult<SessionTodayBean> response) {
                mView.todayInfo(response.getResult());
            }

            @Override
            public void error(Throwable e) {
                mView.todayInfo(null);
            }
        });
    }

    /**
     * endTime stays fixed between refreshes, so later pages query the same window as the first
     * one. Page size is 20, so after a full first page the next call asks from offset 20.
     */
    public void historyList(final boolean isRefresh) {
        if (isRefresh) {
            offset = 0;
            initTime();
        }
        request(service.loadHistoryMessageList(20, offset, startTime, endTime), new BaseObserver<HttpCommonResult<HttpPageResult<ArrayList<SessionHistoryItemBean>>>>() {
            @Override
            public void success(HttpCommonResult<HttpPageResult<ArrayList<SessionHistoryItemBean>>> response) {
                if (response.isSusccess()) {
                    DataTemplate data = new DataTemplate<>(isRefresh, response.getResult().getData(), response.getResult().isHasNextPage());
                    // The offset grows by the items actually returned, and a null list adds 0.
                    offset += data.getList() == null ? 0 : data.getList().size();
                    mView.historyList(data);
                } else {
                    // Passing null is harmless because the error handler ignores the throwable and
                    // just sends the view a null page.
                    error(null);
                }
            }

            @Override
            public void error(Throwable e) {
                mView.historyList(null);
            }
        });
    }

    /**
     * The server is asked only when there is no target tag holder or the cache is empty; otherwise
     * the cached catalog is returned at once. A successful fetch caches whatever list comes back,
     * even null.
     */
    public void tags(final ISessionTag sessionTag) {
        if (sessionTag == null || tags == null || tags.size() <= 0) {
            request(service.chatTags(), new BaseObserver<ChatTagsResponse>() {
                @Override
                public void success(ChatTagsResponse response) {
                    tags = (ArrayList<SessionTag>) response.getResult();
                    mView.sessionTags(sessionTag, tags);
                }

                @Override
                public void error(Throwable e) {
                    mView.sessionTags(sessionTag, null);
                }
            });
        } else {
            mView.sessionTags(sessionTag, tags);
        }
    }

    /**
     * If the catalog fetch succeeds but returns no tags, nothing is saved and the view gets no
     * updateTagResult callback.
     */
    public void updateTag(final ISessionTag bean, final ArrayList<SessionTag> oldTags) {
        if (tags != null && tags.size() != 0) {
            doUpdateTag(bean, oldTags);
        } else {
            request(service.chatTags(), new BaseObserver<ChatTagsResponse>() {
                @Override
                public void success(ChatTagsResponse response) {
                    tags = (ArrayList<SessionTag>) response.getResult();
                    if (tags != null && tags.size() > 0) {
                        doUpdateTag(bean, oldTags);
                    }
                }

                @Override
                public void error(Throwable e) {
                    bean.setTagList(oldTags);
                    mView.updateTagResult(null, false);
                }
            });
        }
    }

    /**
     * Reads the cached tags directly, so it must only be called after the catalog has been loaded,
     * as updateTag ensures.
     */
    public void doUpdateTag(final ISessionTag bean, final ArrayList<SessionTag> oldTags) {
        SaveTagsRequest request = SaveTagsRequest.updateTags(tags, bean);
        request(service.saveTags(request.getRequestBody()), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                if(response.isSusccess()) {
                    mView.updateTagResult(bean, response.isSusccess());
                } else {
                    error(null);
                }
            }

            @Override
            public void error(Throwable e) {
                bean.setTagList(oldTags);
                mView.updateTagResult(null,false);
            }
        });
    }

    /**
     * Callback interface for tag actions on a session item; both methods default to no-ops so an
     * implementer overrides only what it handles.
     */
    public interface SessionTodayOpeator {

        default void onTagMore(ISessionTag bean) {

        }

        default void onTagRemove(ISessionTag bean, SessionTag tag) {

        }
    }
}
