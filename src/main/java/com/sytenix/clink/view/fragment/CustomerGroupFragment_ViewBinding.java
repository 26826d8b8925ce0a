/*
 * Binds the pager, detail icon, tab layout and tab container of CustomerGroupFragment from the
 * inflated view by id, and clears those fields on unbind. Each lookup requires the view to be
 * present under its id, and a second unbind fails because the target reference is cleared on the
 * first call.
 */
package com.sytenix.clink.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;

public class CustomerGroupFragment_ViewBinding implements Unbinder {
  private CustomerGroupFragment target;

  public CustomerGroupFragment_ViewBinding(CustomerGroupFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.ivDetail = Utils.findRequiredViewAsType(source, R.id.ivDetail, "field 'ivDetail'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewTab = Utils.findRequiredViewAsType(source, R.id.viewTab, "field 'viewTab'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CustomerGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ivDetail = null;
    target.tabLayout = null;
    target.viewTab = null;
  }
}
