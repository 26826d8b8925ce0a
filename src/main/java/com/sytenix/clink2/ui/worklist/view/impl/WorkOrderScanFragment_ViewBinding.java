/*
 * Connects the scan fragment's toolbar, tab layout and pager to the views with the matching ids
 * when bound, and nulls all three fields when unbound so the fragment holds no views afterwards.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.ScrollViewPager;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class WorkOrderScanFragment_ViewBinding implements Unbinder {
  private WorkOrderScanFragment target;

  @UiThread
  public WorkOrderScanFragment_ViewBinding(WorkOrderScanFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type, so
    // initView can use the fields without null checks.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_scan_toolbar, "field 'mToolbar'", CustomToolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_scan_tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_scan_viewpager, "field 'viewPager'", ScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOrderScanFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
