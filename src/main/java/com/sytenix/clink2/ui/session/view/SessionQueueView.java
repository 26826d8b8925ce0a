/*
 * Callback contract for a session queue screen: the result of loading the queue list, a request to
 * handle one queued session and changes to the current chat queue.
 */
package com.sytenix.clink2.ui.session.view;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.ui.session.model.ChatQueue;
import com.sytenix.clink2.ui.session.model.QueueInfo;

import java.util.ArrayList;

public interface SessionQueueView extends BaseView {

    /**
     * The result flag comes together with the data and the Throwable.
     */
    void queueListResult(boolean result, ArrayList<QueueInfo> mData, Throwable e);

    void handleSession(QueueInfo queueInfo);

    void onCurrentChatQueueChanged(ChatQueue mData);
}
