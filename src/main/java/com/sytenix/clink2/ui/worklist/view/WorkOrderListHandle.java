/*
 * List callbacks: onData delivers BaseBean rows and error carries a message string.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.list.BaseBean;

import java.util.List;

public interface WorkOrderListHandle extends ViewHandle {
    void error(String errorMessage);

    void onData(List<BaseBean> list);
}
