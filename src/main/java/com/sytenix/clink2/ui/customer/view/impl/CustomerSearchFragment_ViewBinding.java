/*
 * Binds the search fragment's reset and search buttons, storing each in a fragment field and
 * routing its clicks to the fragment's onViewClicked. The base list binding is set up first.
 * unbind clears the fields, detaches both listeners and then calls super.unbind.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment_ViewBinding;

public class CustomerSearchFragment_ViewBinding extends CommonListFragment_ViewBinding {
  private CustomerSearchFragment target;

  /**
   * Kept here so unbind can still detach the listeners after the fragment's fields are nulled.
   */
  private View resetView;
  private View searchView;

  public CustomerSearchFragment_ViewBinding(final CustomerSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The error text names both the field and the click method that depend on this view.
    view = Utils.findRequiredView(source, R.id.activity_customer_search_reset, "field 'reset' and method 'onViewClicked'");
    target.reset = view;
    resetView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession, so a double
    // tap triggers onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_customer_search_search, "field 'search' and method 'onViewClicked'");
    target.search = view;
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomerSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reset = null;
    target.search = null;

    // Removing the listener stops the view from keeping a reference to the fragment after
    // unbinding.
    resetView.setOnClickListener(null);
    resetView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    super.unbind();
  }
}
