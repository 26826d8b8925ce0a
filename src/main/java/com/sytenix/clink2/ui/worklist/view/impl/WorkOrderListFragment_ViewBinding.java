/*
 * Connects the list fragment's refresh layout and recycler view to the views with the matching ids
 * when bound, and nulls both fields when unbound.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class WorkOrderListFragment_ViewBinding implements Unbinder {
  private WorkOrderListFragment target;

  @UiThread
  public WorkOrderListFragment_ViewBinding(WorkOrderListFragment target, View source) {
    this.target = target;

    // Throws at bind time if either id is missing from the inflated view or has another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderListFragment target = this.target;
    // Guards against a second unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
