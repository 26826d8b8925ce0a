/*
 * Scan callbacks plus a no-argument onCommentSubmit notification.
 */
package com.sytenix.clink2.ui.worklist.view;

public interface WorkOrderCommentHandle extends WorkOrderScanHandle {
    void onCommentSubmit();
}
