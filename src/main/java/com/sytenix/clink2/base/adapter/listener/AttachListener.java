/*
 * Callback that AttachViewHolder uses to report a tap, with the owning bean and the row position.
 */
package com.sytenix.clink2.base.adapter.listener;

import com.sytenix.clink2.list.BaseBean;

public interface AttachListener {

    void viewAttach(BaseBean baseBean, int index);
}
