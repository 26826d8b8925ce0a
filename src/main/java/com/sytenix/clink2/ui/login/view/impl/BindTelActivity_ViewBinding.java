/*
 * Connects BindTelActivity's annotated fields to views looked up by id under a root view. It also
 * gives the confirm and back buttons click listeners that forward to onViewClicked. unbind
 * reverses this by clearing the fields and listeners, and it can run only once.
 */
package com.sytenix.clink2.ui.login.view.impl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.EditTextWithDelete;

public class BindTelActivity_ViewBinding implements Unbinder {
  private BindTelActivity target;

  private View tvSureBindTelView;

  private View toolbarBackView;

  public BindTelActivity_ViewBinding(BindTelActivity target) {
    // With no root given, the search starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BindTelActivity_ViewBinding(final BindTelActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type, naming the field in
    // the message.
    target.etdBindTel = Utils.findRequiredViewAsType(source, R.id.etd_bind_tel, "field 'etdBindTel'", EditTextWithDelete.class);
    target.switchButtonBindTel = Utils.findRequiredViewAsType(source, R.id.switch_button_bind_tel, "field 'switchButtonBindTel'", SwitchButton.class);
    target.tvExtenNumberBindTel = Utils.findRequiredViewAsType(source, R.id.tv_exten_number_bind_tel, "field 'tvExtenNumberBindTel'", TextView.class);
    target.llExtenNumber = Utils.findRequiredViewAsType(source, R.id.ll_exten_number, "field 'llExtenNumber'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sure_bind_tel, "field 'tvSureBindTel' and method 'onViewClicked'");
    target.tvSureBindTel = Utils.castView(view, R.id.tv_sure_bind_tel, "field 'tvSureBindTel'", TextView.class);
    // Kept so unbind can detach the listener later.
    tvSureBindTelView = view;
    // The debouncing listener filters rapid repeated taps before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindTelActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etdBindTel = null;
    target.switchButtonBindTel = null;
    target.tvExtenNumberBindTel = null;
    target.llExtenNumber = null;
    target.tvSureBindTel = null;

    tvSureBindTelView.setOnClickListener(null);
    tvSureBindTelView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
