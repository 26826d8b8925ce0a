/*
 * Connects MineFragment to its inflated layout. The constructor looks up each required view in
 * source and assigns the fragment's view fields. For seven clickable views it installs a
 * debouncing listener that forwards to onViewClicked and keeps each view in a private field.
 * unbind undoes all of this: it clears the fragment's fields, detaches the listeners and releases
 * the views. It works once; a second call throws IllegalStateException.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.sytenix.clink2.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks the bindings as cleared.
   */
  private MineFragment target;

  /**
   * The seven View fields hold the clickable views so that unbind can detach their listeners. For
   * the about, head, bind-phone, call-center and offline views, these fields are the only
   * reference kept, since the fragment has no field for them.
   */
  private View view2131297082;

  private View view2131296450;

  private View view2131296739;

  private View view2131297006;

  private View view2131297004;

  private View view2131297890;

  private View view2131297891;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or has another type. The
    // quoted text names the field in that error.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.fragment_mine_user_icon, "field 'mIcon'", ImageView.class);
    target.tvMineName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name, "field 'tvMineName'", TextView.class);
    target.tvMineCno = Utils.findRequiredViewAsType(source, R.id.tv_mine_cno, "field 'tvMineCno'", TextView.class);
    target.tvMineBindTel = Utils.findRequiredViewAsType(source, R.id.tv_mine_bind_tel, "field 'tvMineBindTel'", TextView.class);
    target.switchButtonCallCenter = Utils.findRequiredViewAsType(source, R.id.switch_button_call_center, "field 'switchButtonCallCenter'", SwitchButton.class);
    target.switchButtonOffline = Utils.findRequiredViewAsType(source, R.id.switch_button_offline, "field 'switchButtonOffline'", SwitchButton.class);
    target.switchButtonSoftCallOut = Utils.findRequiredViewAsType(source, R.id.switch_button_soft_call_out, "field 'switchButtonSoftCallOut'", SwitchButton.class);
    target.llMineCall = Utils.findRequiredViewAsType(source, R.id.ll_mine_call, "field 'llMineCall'", LinearLayout.class);
    View view;
    // notice and callQueuing are both a fragment field and a click target. Each is looked up once
    // as a View and then cast for the field.
    view = Utils.findRequiredView(source, R.id.notice, "field 'notice' and method 'onViewClicked'");
    target.notice = Utils.castView(view, R.id.notice, "field 'notice'", TextView.class);
    view2131297082 = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one.
    // onViewClicked then applies its own ClickUtil check on top of that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_queuing, "field 'callQueuing' and method 'onViewClicked'");
    target.callQueuing = Utils.castView(view, R.id.call_queuing, "field 'callQueuing'", TextView.class);
    view2131296450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Click target only, with no fragment field, so the view is stored just for unbind.
    view = Utils.findRequiredView(source, R.id.fragment_mine_about, "method 'onViewClicked'");
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_head, "method 'onViewClicked'");
    view2131297006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_bind_tel, "method 'onViewClicked'");
    view2131297004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_mine_call_center_open, "method 'onViewClicked'");
    view2131297890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_mine_offline_open, "method 'onViewClicked'");
    view2131297891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind reaches this check with target already null and fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the instance counts as unbound from this point
    // on.
    this.target = null;

    // Nulling these fields leaves the fragment holding no references to the old layout's views.
    target.mIcon = null;
    target.tvMineName = null;
    target.tvMineCno = null;
    target.tvMineBindTel = null;
    target.switchButtonCallCenter = null;
    target.switchButtonOffline = null;
    target.switchButtonSoftCallOut = null;
    target.llMineCall = null;
    target.notice = null;
    target.callQueuing = null;

    // Detaching each listener drops the view's path back to the fragment. Nulling the field then
    // releases the view itself.
    view2131297082.setOnClickListener(null);
    view2131297082 = null;
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131297006.setOnClickListener(null);
    view2131297006 = null;
    view2131297004.setOnClickListener(null);
    view2131297004 = null;
    view2131297890.setOnClickListener(null);
    view2131297890 = null;
    view2131297891.setOnClickListener(null);
    view2131297891 = null;
  }
}
