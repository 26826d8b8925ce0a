/*
 * Builds PersonInfoActivity's view bindings from a view tree and tears them down again. The
 * constructor looks up each required view, casts it to the field's type and stores it on the
 * activity. The four clickable views (toolbar back, head row, modify-password row, exit text) are
 * also kept here and given a debounced listener that calls the activity's onViewClicked. Calling
 * unbind a second time throws, so it must run at most once, after construction.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

/**
 * Binds PersonInfoActivity's views and its four click targets. unbind() reverses every assignment
 * made here.
 */
public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; the null check in unbind relies on this.
   */
  private PersonInfoActivity target;

  /**
   * A second reference to the clicked view is kept because unbind nulls the activity's field
   * before it detaches the listener.
   */
  private View toolbarBackView;

  private View headView;

  private View modifyPwdView;

  private View exitView;

  @UiThread
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The description string is what the failure message names if this id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onViewClicked'");
    // castView checks that the view found really is a RelativeLayout before assigning it to the
    // typed field.
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    toolbarBackView = view;
    // A debouncing listener ignores a click that comes in while an earlier one is still being
    // handled, so a double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four targets call the same onViewClicked, which has to tell them apart by the view
        // it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_person_info_head, "field 'llHead' and method 'onViewClicked'");
    target.llHead = Utils.castView(view, R.id.ll_person_info_head, "field 'llHead'", LinearLayout.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four views are display-only, so they get no listener and no kept reference.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_person_info_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_person_info_name, "field 'tvName'", TextView.class);
    target.tvCno = Utils.findRequiredViewAsType(source, R.id.tv_person_info_cno, "field 'tvCno'", TextView.class);
    target.tvEnterprise = Utils.findRequiredViewAsType(source, R.id.tv_person_info_enterprise, "field 'tvEnterprise'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_person_info_modify_pwd, "field 'llModifyPwd' and method 'onViewClicked'");
    target.llModifyPwd = Utils.castView(view, R.id.ll_person_info_modify_pwd, "field 'llModifyPwd'", LinearLayout.class);
    modifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_info_exit, "field 'tvExit' and method 'onViewClicked'");
    target.tvExit = Utils.castView(view, R.id.tv_person_info_exit, "field 'tvExit'", TextView.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    // Unbind may run only once, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the activity's views be released once the activity is gone.
    target.toolbarTitle = null;
    target.toolbarBack = null;
    target.llHead = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvCno = null;
    target.tvEnterprise = null;
    target.llModifyPwd = null;
    target.tvExit = null;

    // These references are only set between the constructor and the first unbind, so this step
    // needs the constructor to have finished.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    headView.setOnClickListener(null);
    headView = null;
    modifyPwdView.setOnClickListener(null);
    modifyPwdView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
