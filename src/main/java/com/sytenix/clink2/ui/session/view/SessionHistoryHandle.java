/*
 * Receives one page of history sessions from SessionHistoryPresent, or a bare failure signal when
 * the request errors.
 */
package com.sytenix.clink2.ui.session.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;

import java.util.List;

public interface SessionHistoryHandle extends ViewHandle {

    void loadHistoryMessageSuccess(HttpPageResult<List<SessionHistoryItemBean>> result);

    /**
     * Carries no reason; the presenter logs the error message instead.
     */
    void loadHistoryMessageFail();
}
