/*
 * Callbacks SessionActivityPresent uses to report the customer ID lookup and the result of closing
 * a session, with a message on failure.
 */
package com.sytenix.clink2.ui.session.view;

import com.sytenix.clink2.base.ViewHandle;

public interface SessionActivityHandle extends ViewHandle {

    void getCustomerIdSuccess(Integer customerId);

    void postCloseSessionSuccess();

    void postCloseSessionFail(String message);
}
