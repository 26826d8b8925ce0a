/*
 * Butterknife binding for WorkOrderCommentFragment. The constructor finds the refresh layout and
 * the RecyclerView by id, requiring both to exist with the expected types. unbind sets those
 * fields back to null.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class WorkOrderCommentFragment_ViewBinding implements Unbinder {
  private WorkOrderCommentFragment target;

  public WorkOrderCommentFragment_ViewBinding(WorkOrderCommentFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WorkOrderCommentFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
