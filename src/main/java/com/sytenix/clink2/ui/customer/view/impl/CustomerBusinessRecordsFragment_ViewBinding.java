/*
 * Connects the records fragment's three view fields to views in its inflated layout, and sets them
 * back to null on unbind.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class CustomerBusinessRecordsFragment_ViewBinding implements Unbinder {
  private CustomerBusinessRecordsFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or has the wrong view type,
   * so the layout must contain all three views.
   */
  @UiThread
  public CustomerBusinessRecordsFragment_ViewBinding(CustomerBusinessRecordsFragment target,
      View source) {
    this.target = target;

    target.recylerview = Utils.findRequiredViewAsType(source, R.id.fragment_customer_return_visit_recyclerview, "field 'recylerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_customer_return_visit_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.viewNoPermission = Utils.findRequiredViewAsType(source, R.id.viewNoPermission, "field 'viewNoPermission'", LinearLayout.class);
  }

  /**
   * target is nulled before the fields are cleared, so a second unbind call throws
   * IllegalStateException instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerBusinessRecordsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recylerview = null;
    target.refreshLayout = null;
    target.viewNoPermission = null;
  }
}
