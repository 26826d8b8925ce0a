/*
 * Binds the scan fragment's fourteen customer-card views on top of the base list binding, and
 * clears them on unbind. The superclass constructor runs first, so the base fields are bound
 * before these. In unbind the subclass fields are cleared first and super.unbind runs last. Any
 * field added to the fragment needs both a lookup here and a matching null assignment in unbind.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment_ViewBinding;

public class CustomerScanFragment_ViewBinding extends CommonListFragment_ViewBinding {
  private CustomerScanFragment target;

  public CustomerScanFragment_ViewBinding(CustomerScanFragment target, View source) {
    super(target, source);

    // Kept separately from the superclass's own reference so this class can check and clear its
    // own bindings.
    this.target = target;

    // viewController, viewTopLine and viewBottomLine are looked up as plain View, so no type check
    // is made for them; each other lookup also fails if the view has the wrong class.
    target.viewController = Utils.findRequiredView(source, R.id.viewController, "field 'viewController'");
    target.viewCustomer = Utils.findRequiredViewAsType(source, R.id.viewCustomer, "field 'viewCustomer'", ConstraintLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    target.viewTopLine = Utils.findRequiredView(source, R.id.viewTopLine, "field 'viewTopLine'");
    target.viewBottomLine = Utils.findRequiredView(source, R.id.viewBottomLine, "field 'viewBottomLine'");
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tvCall, "field 'tvCall'", TextView.class);
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.tvStage, "field 'tvStage'", TextView.class);
    target.viewName = Utils.findRequiredViewAsType(source, R.id.viewName, "field 'viewName'", LinearLayout.class);
    target.scrollBar = Utils.findRequiredViewAsType(source, R.id.scrollBar, "field 'scrollBar'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    CustomerScanFragment target = this.target;
    // A second unbind throws here, before any field is touched or the superclass is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewController = null;
    target.viewCustomer = null;
    target.tvHeader = null;
    target.tvName = null;
    target.tvStatus = null;
    target.tvPhone = null;
    target.ivMore = null;
    target.tvEdit = null;
    target.viewTopLine = null;
    target.viewBottomLine = null;
    target.tvCall = null;
    target.tvStage = null;
    target.viewName = null;
    target.scrollBar = null;

    // Called after the subclass fields are cleared, so the base bindings are released last.
    super.unbind();
  }
}
