/*
 * Contract for a scan-result tab that receives the scan result and its parent
 * WorkOrderScanFragment.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;

public interface IWorkOrderScanTabBase {
    void setData(WorkOrderScanResult result, WorkOrderScanFragment parentFragment);
}
