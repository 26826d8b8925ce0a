/*
 * A single no-argument onData callback added to ViewHandle.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink2.base.ViewHandle;

public interface WorkOrderGetHandle extends ViewHandle {
    void onData();
}
