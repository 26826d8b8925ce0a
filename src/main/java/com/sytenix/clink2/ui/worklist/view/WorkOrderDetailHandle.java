/*
 * Detail-screen callbacks that extend the scan callbacks with a state result and with success
 * flags for focus, level and tag updates.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public interface WorkOrderDetailHandle extends WorkOrderScanHandle {
    void onState(HttpCommonResult commonResult);

    void updateFocusResult(boolean result);

    void updateLevelResult(boolean result);

    void updateTagsResult(boolean result);
}
