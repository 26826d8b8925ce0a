/*
 * Receives today's sessions from SessionTodayPresent as an unwrapped bean, or a failure signal
 * without detail.
 */
package com.sytenix.clink2.ui.session.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.ui.session.model.response.SessionTodayBean;

public interface SessionTodayHandle extends ViewHandle {

    void loadTodayMessageSuccess(SessionTodayBean result);

    void loadTodayMessageFail();
}
