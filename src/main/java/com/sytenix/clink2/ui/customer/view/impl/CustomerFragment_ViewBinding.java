/*
 * Connects the customer screen's toolbar, search tip, tab layout and pager fields to views in its
 * inflated layout, and clears them on unbind.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class CustomerFragment_ViewBinding implements Unbinder {
  private CustomerFragment target;

  @UiThread
  public CustomerFragment_ViewBinding(CustomerFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_toolbar, "field 'mToolbar'", CustomToolbar.class);
    // searchTip is bound as a plain View with findRequiredView, so any view type with that id
    // works; the other three must match their declared classes.
    target.searchTip = Utils.findRequiredView(source, R.id.fragment_work_order_search_tip, "field 'searchTip'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_viewpager, "field 'viewPager'", ViewPager.class);
  }

  /**
   * target is nulled before the four fields are cleared, so a second unbind throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.searchTip = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
