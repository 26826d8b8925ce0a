/*
 * View callbacks for notifications: a refresh request, a delivered bean list, or an error message.
 */
package com.sytenix.clink2.ui.tel.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.list.BaseBean;

import java.util.List;

public interface NotificationHandle extends ViewHandle {
    void update_data();

    void onData(List<? extends BaseBean> data);

    void error(String msg);
}
