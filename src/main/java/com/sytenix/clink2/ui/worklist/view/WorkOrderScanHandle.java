/*
 * Customer callbacks plus onComplete and onData, which delivers a WorkOrderScanResult.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink2.ui.customer.view.CustomerHandle;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;

public interface WorkOrderScanHandle extends CustomerHandle {
    void onComplete();

    void onData(WorkOrderScanResult result);
}
