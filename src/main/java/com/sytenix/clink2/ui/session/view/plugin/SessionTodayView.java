/*
 * Callbacks a presenter uses to push today's summary, a page of session history, the tag list for
 * a given ISessionTag, and the success of a tag update into the view.
 */
package com.sytenix.clink2.ui.session.view.plugin;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.model.ISessionTag;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.model.response.SessionTodayBean;

import java.util.ArrayList;

public interface SessionTodayView extends BaseView {
    void todayInfo(SessionTodayBean bean);

    void historyList(DataTemplate<SessionHistoryItemBean> beans);

    void sessionTags(ISessionTag iSessionTag, ArrayList<SessionTag> sessionTags);

    void updateTagResult(ISessionTag iSessionTag, boolean success);
}
