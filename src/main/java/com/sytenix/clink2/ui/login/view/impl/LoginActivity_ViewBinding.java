/*
 * Connects LoginActivity's view fields to views in a root layout and forwards clicks on seven
 * views to target.onClick. The constructor looks up each view by id, casts it to the field's type
 * and attaches a listener to each clickable one. It keeps each clickable view in a view-prefixed
 * field so unbind can detach its listener later. unbind clears every field it set and every
 * listener, and can run only once.
 */
package com.sytenix.clink2.ui.login.view.impl;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.EditTextWithDelete;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and unbind uses that to reject a second call.
   */
  private LoginActivity target;

  /**
   * Each of these fields holds a clicked view only so unbind can remove its listener later.
   */
  private View view2131296352;

  private View view2131296351;

  private View view2131296347;

  private View view2131296356;

  private View view2131296350;

  private View view2131297697;

  private View view2131297657;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set on the activity
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and findRequiredViewAsType fail when an id is missing from the source, so
   * every bound id must exist in the layout. The description strings name the field and method,
   * for use in that failure.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.activity_login_image_nick, "field 'imageHead' and method 'onClick'");
    target.imageHead = Utils.castView(view, R.id.activity_login_image_nick, "field 'imageHead'", ImageView.class);
    view2131296352 = view;
    // ButterKnife's DebouncingOnClickListener filters near-simultaneous clicks before doClick
    // forwards to onClick. This is separate from the ClickUtil checks inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etCompanyId = Utils.findRequiredViewAsType(source, R.id.activity_login_company_id, "field 'etCompanyId'", EditTextWithDelete.class);
    target.etStaffId = Utils.findRequiredViewAsType(source, R.id.activity_login_staff_id, "field 'etStaffId'", EditTextWithDelete.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.activity_login_password, "field 'etPassword'", EditTextWithDelete.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.activity_login_input_captcha, "field 'etCaptcha'", EditTextWithDelete.class);
    view = Utils.findRequiredView(source, R.id.activity_login_toggle_password, "field 'imageBtnPassword' and method 'onClick'");
    target.imageBtnPassword = Utils.castView(view, R.id.activity_login_toggle_password, "field 'imageBtnPassword'", ImageView.class);
    view2131296347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_image_captcha, "field 'imageCaptcha' and method 'onClick'");
    target.imageCaptcha = Utils.castView(view, R.id.activity_login_image_captcha, "field 'imageCaptcha'", ImageView.class);
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_btn_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.activity_login_btn_login, "field 'tvLogin'", TextView.class);
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cbAutoLogin = Utils.findRequiredViewAsType(source, R.id.cbAutoLogin, "field 'cbAutoLogin'", CheckBox.class);
    target.viewPrivate = Utils.findRequiredViewAsType(source, R.id.viewPrivate, "field 'viewPrivate'", LinearLayout.class);
    target.ivIsRead = Utils.findRequiredViewAsType(source, R.id.ivIsRead, "field 'ivIsRead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvPrivateInfo, "field 'tvPrivateInfo' and method 'onClick'");
    target.tvPrivateInfo = Utils.castView(view, R.id.tvPrivateInfo, "field 'tvPrivateInfo'", TextView.class);
    view2131297697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPlant = Utils.findRequiredViewAsType(source, R.id.tvPlant, "field 'tvPlant'", TextView.class);
    target.viewKt = Utils.findRequiredViewAsType(source, R.id.viewKt, "field 'viewKt'", LinearLayout.class);
    target.etKtHeader = Utils.findRequiredViewAsType(source, R.id.etKtHeader, "field 'etKtHeader'", EditTextWithDelete.class);
    target.etKtHeaderValue = Utils.findRequiredViewAsType(source, R.id.etKtHeaderValue, "field 'etKtHeaderValue'", EditTextWithDelete.class);
    view = Utils.findRequiredView(source, R.id.tvChange, "field 'tvChange' and method 'onClick'");
    target.tvChange = Utils.castView(view, R.id.tvChange, "field 'tvChange'", TextView.class);
    view2131297657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The welcome image gets no field, only a listener, so this is the sole reference that lets
    // onClick's activity_login_image_welcome case receive taps.
    view = Utils.findRequiredView(source, R.id.activity_login_image_welcome, "method 'onClick'");
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity must not touch its views, because every bound field is
    // null.
    target.imageHead = null;
    target.etCompanyId = null;
    target.etStaffId = null;
    target.etPassword = null;
    target.etCaptcha = null;
    target.imageBtnPassword = null;
    target.imageCaptcha = null;
    target.tvLogin = null;
    target.cbAutoLogin = null;
    target.viewPrivate = null;
    target.ivIsRead = null;
    target.tvPrivateInfo = null;
    target.tvPlant = null;
    target.viewKt = null;
    target.etKtHeader = null;
    target.etKtHeaderValue = null;
    target.tvChange = null;

    // Removing the listeners means the views no longer reference target through the anonymous
    // listener objects.
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296347.setOnClickListener(null);
    view2131296347 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131297697.setOnClickListener(null);
    view2131297697 = null;
    view2131297657.setOnClickListener(null);
    view2131297657 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
  }
}
