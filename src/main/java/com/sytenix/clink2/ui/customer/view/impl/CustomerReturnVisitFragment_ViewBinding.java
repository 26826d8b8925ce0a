/*
 * Binds the fragment's list and refresh-layout fields to views looked up by id in the given root.
 * Both lookups are required and typed, so the fragment's fields are filled before its initView
 * runs. unbind clears those fields and forgets the target.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class CustomerReturnVisitFragment_ViewBinding implements Unbinder {
  private CustomerReturnVisitFragment target;

  public CustomerReturnVisitFragment_ViewBinding(CustomerReturnVisitFragment target, View source) {
    this.target = target;

    target.recylerview = Utils.findRequiredViewAsType(source, R.id.fragment_customer_return_visit_recyclerview, "field 'recylerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_customer_return_visit_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CustomerReturnVisitFragment target = this.target;
    // A second unbind on the same binding throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recylerview = null;
    target.refreshLayout = null;
  }
}
