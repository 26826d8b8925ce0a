/*
 * Finds the password screen's views, stores them in the activity's fields, and routes clicks on
 * the back and submit views to onViewClicked. unbind reverses this work.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class ModifyPwsActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which turns a second unbind call into an exception.
   */
  private ModifyPwsActivity target;

  /**
   * The back and submit views are kept so unbind can remove their click listeners.
   */
  private View toolbarBackView;

  private View submissionView;

  public ModifyPwsActivity_ViewBinding(ModifyPwsActivity target) {
    // Looks views up from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPwsActivity_ViewBinding(final ModifyPwsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description text goes into that error
    // message.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onViewClicked'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    toolbarBackView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching onViewClicked, which
    // then applies its own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edPsw = Utils.findRequiredViewAsType(source, R.id.ed_psw, "field 'edPsw'", EditText.class);
    target.edPswNew = Utils.findRequiredViewAsType(source, R.id.ed_psw_new, "field 'edPswNew'", EditText.class);
    target.edPswNewAgain = Utils.findRequiredViewAsType(source, R.id.ed_psw_new_again, "field 'edPswNewAgain'", EditText.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submission_paw, "field 'tvSubmissionPaw' and method 'onViewClicked'");
    target.tvSubmissionPaw = Utils.castView(view, R.id.tv_submission_paw, "field 'tvSubmissionPaw'", TextView.class);
    submissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPwsActivity target = this.target;
    // A second unbind fails loudly instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.edPsw = null;
    target.edPswNew = null;
    target.edPswNewAgain = null;
    target.tvContent = null;
    target.tvSubmissionPaw = null;

    // Removes the listeners so the views stop referring back to the activity through the anonymous
    // listener classes.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    submissionView.setOnClickListener(null);
    submissionView = null;
  }
}
