/*
 * Callback contract for the session transfer flow, reporting a transfer result and the grouped
 * queues and agents available as targets; every callback defaults to doing nothing.
 */
package com.sytenix.clink2.ui.session.view;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.ui.session.model.SessionAgent;
import com.sytenix.clink2.ui.session.model.SessionQueue;
import com.sytenix.clink2.ui.session.model.TransferSessionResult;

import java.util.ArrayList;

public interface TransferView extends BaseView {

    /**
     * Interface fields are implicitly public static final, so this is one shared constant false
     * rather than state of each view, and setIsDisposed below cannot change it.
     */
    boolean isDisposed = false;

    default void transferSession(TransferSessionResult result) {

    }

    default void sessionQueue(ArrayList<GroupBean<SessionQueue, SessionAgent>> result) {

    }

    default void setIsDisposed(boolean disposed) {

    }
}
