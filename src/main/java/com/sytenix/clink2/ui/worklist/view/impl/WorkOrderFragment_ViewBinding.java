/*
 * ButterKnife binding for WorkOrderFragment. The constructor finds each required view in source by
 * its id and casts it into the matching @BindView field. unbind sets those fields back to null.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class WorkOrderFragment_ViewBinding implements Unbinder {
  private WorkOrderFragment target;

  public WorkOrderFragment_ViewBinding(WorkOrderFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_toolbar, "field 'mToolbar'", CustomToolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_viewpager, "field 'viewPager'", ViewPager.class);
    target.searchTip = Utils.findRequiredView(source, R.id.fragment_work_order_search_tip, "field 'searchTip'");
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkOrderFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.searchTip = null;
    target.ivStatus = null;
    target.tvStatus = null;
  }
}
