/*
 * Base callbacks for customer screens: an error message, a loaded list, and a no-permission notice
 * that is a no-op unless overridden.
 */
package com.sytenix.clink2.ui.customer.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.list.BaseBean;

import java.util.List;

public interface CustomerHandle extends ViewHandle{
    default void noPermission(){}
    void error(String error);
    void onData(List<? extends BaseBean> list);
}
