/*
 * Connects CustomerReturnVisitEditFragment to its layout: the constructor finds each required
 * view, stores it on the fragment, and routes its clicks through a debouncing listener to
 * onViewClicked. unbind detaches every listener and clears the stored references, then lets the
 * parent binding clear its own.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment_ViewBinding;

public class CustomerReturnVisitEditFragment_ViewBinding extends CommonListFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CustomerReturnVisitEditFragment target;

  /**
   * Kept here so that unbind can detach the listeners; listTextView is not stored on the fragment
   * at all.
   */
  private View buttonsView;
  private View doneView;
  private View delayView;
  private View cancelView;
  private View listTextView;

  public CustomerReturnVisitEditFragment_ViewBinding(CustomerReturnVisitEditFragment target, View source) {
    super(target, source);

    this.target = target;

    target.buttons = Utils.findRequiredView(source, R.id.fragment_customer_return_visit_edit_buttons, "field 'buttons' and method 'onViewClicked'");
    buttonsView = target.buttons;
    buttonsView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.done = Utils.castView(Utils.findRequiredView(source, R.id.fragment_customer_return_visit_edit_done, "field 'done' and method 'onViewClicked'"), R.id.fragment_customer_return_visit_edit_done, "field 'done'", Button.class);
    doneView = target.done;
    doneView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.delay = Utils.castView(Utils.findRequiredView(source, R.id.fragment_customer_return_visit_edit_delay, "field 'delay' and method 'onViewClicked'"), R.id.fragment_customer_return_visit_edit_delay, "field 'delay'", Button.class);
    delayView = target.delay;
    delayView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.cancel = Utils.castView(Utils.findRequiredView(source, R.id.fragment_customer_return_visit_edit_cancel, "field 'cancel' and method 'onViewClicked'"), R.id.fragment_customer_return_visit_edit_cancel, "field 'cancel'", Button.class);
    cancelView = target.cancel;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Only the click is bound here, because the fragment reads this view through its inherited
    // mText field.
    listTextView = Utils.findRequiredView(source, R.id.activity_common_list_text, "method \'onViewClicked\'");
    listTextView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    CustomerReturnVisitEditFragment target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.buttons = null;
      target.done = null;
      target.delay = null;
      target.cancel = null;
      buttonsView.setOnClickListener(null);
      buttonsView = null;
      doneView.setOnClickListener(null);
      doneView = null;
      delayView.setOnClickListener(null);
      delayView = null;
      cancelView.setOnClickListener(null);
      cancelView = null;
      listTextView.setOnClickListener(null);
      listTextView = null;
      // The parent bindings are cleared only after this class has released its own views.
      super.unbind();
    }
  }
}
