/*
 * Connects the contact history fragment's list and refresh layout fields to views in its inflated
 * layout, and clears them on unbind.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class CustomerContactHistoryFragment_ViewBinding implements Unbinder {
  private CustomerContactHistoryFragment target;

  /**
   * Throws if either id is missing from the layout or has the wrong type, so both views must be
   * present.
   */
  @UiThread
  public CustomerContactHistoryFragment_ViewBinding(CustomerContactHistoryFragment target,
      View source) {
    this.target = target;

    target.recylerview = Utils.findRequiredViewAsType(source, R.id.fragment_customer_connect_history_recyclerview, "field 'recylerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_customer_connect_history_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  /**
   * Clearing target first makes a repeated unbind throw instead of clearing the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerContactHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recylerview = null;
    target.refreshLayout = null;
  }
}
