/*
 * Binds three views from the fragment's inflated layout (toolbar, an anchor view and the tab
 * layout) onto the fragment's fields when constructed, and clears them again in unbind.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class CustomerScanExtraFragment_ViewBinding implements Unbinder {
  private CustomerScanExtraFragment target;

  public CustomerScanExtraFragment_ViewBinding(CustomerScanExtraFragment target, View source) {
    this.target = target;

    // Fails with an exception if the id is absent from the layout or the view is not a
    // CustomToolbar; the quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.fragment_customer_scan_extra_toolbar, "field 'mToolbar'", CustomToolbar.class);
    // Typed only as View, so no cast check is done for the anchor.
    target.anchor = Utils.findRequiredView(source, R.id.fragment_customer_scan_extra_anchor, "field 'anchor'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_customer_scan_extra_tablayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    CustomerScanExtraFragment target = this.target;
    // unbind may succeed only once per binding; a second call finds target already null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.anchor = null;
    target.tabLayout = null;
  }
}
