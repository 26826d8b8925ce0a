/*
 * Connects a CallKeyboardFragment to its inflated layout. The constructor finds each view under
 * source and stores four of them in the fragment's fields. It also keeps sixteen clickable views
 * in its own fields and gives each one a debouncing listener that passes the clicked view to
 * target.onViewClicked. unbind undoes this exactly once: it clears the fragment's fields and
 * removes every listener. The constructor has to run before unbind.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

/**
 * Binds the dial pad's views and routes every key, call, delete, back and hide click to
 * onViewClicked. unbind undoes all of it.
 */
public class CallKeyboardFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null is how unbind knows the bindings are already
   * cleared.
   */
  private CallKeyboardFragment target;

  /**
   * Each clickable view is kept here, including keys the fragment has no field for, so unbind can
   * still reach it to remove its listener.
   */
  private View viewDelete;

  private View viewCall;

  private View viewHide;
  private View viewBtNum1;
  private View viewBtNum2;
  private View viewBtNum3;
  private View viewBtNum4;
  private View viewBtNum5;
  private View viewBtNum6;
  private View viewBtNum7;
  private View viewBtNum8;
  private View viewBtNum9;
  private View viewBtNum0;
  private View viewBtJing;
  private View viewBtXing;
  private View viewBack;

  /**
   * target is final so that each anonymous listener below can capture it. source is the view tree
   * searched for every id.
   */
  public CallKeyboardFragment_ViewBinding(final CallKeyboardFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view has a different type.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    // btnDelete is declared as a plain View, so no cast is needed. The text names the field and
    // the method, and it appears in the error when the id is missing.
    view = Utils.findRequiredView(source, R.id.bt_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = view;
    viewDelete = view;
    // DebouncingOnClickListener ignores clicks that come before it re-enables itself, so a fast
    // double tap on delete or call is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every key goes to the same method with the clicked view, so onViewClicked has to tell
        // the keys apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_call, "field 'btnCall' and method 'onViewClicked'");
    // castView checks that the view found is an ImageView and throws with the field name if it is
    // not. The plain View fields get no such check.
    target.btnCall = Utils.castView(view, R.id.bt_call, "field 'btnCall'", ImageView.class);
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_call_keyboard_hide, "field 'btnHide' and method 'onViewClicked'");
    target.btnHide = view;
    viewHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The digit and symbol keys have no field on the fragment. Their only references are these
    // fields, used later to clear the listeners.
    view = Utils.findRequiredView(source, R.id.bt_num_1, "method 'onViewClicked'");
    viewBtNum1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_2, "method 'onViewClicked'");
    viewBtNum2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_3, "method 'onViewClicked'");
    viewBtNum3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_4, "method 'onViewClicked'");
    viewBtNum4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_5, "method 'onViewClicked'");
    viewBtNum5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_6, "method 'onViewClicked'");
    viewBtNum6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_7, "method 'onViewClicked'");
    viewBtNum7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_8, "method 'onViewClicked'");
    viewBtNum8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_9, "method 'onViewClicked'");
    viewBtNum9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_num_0, "method 'onViewClicked'");
    viewBtNum0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_jing, "method 'onViewClicked'");
    viewBtJing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_xing, "method 'onViewClicked'");
    viewBtXing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the last binding. Adding a key means adding a field, a block like this one, and a
    // matching pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.fragment_call_keyboard_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the fragment's fields can still be cleared
    // below.
    CallKeyboardFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so any later call to unbind stops at the check above even if
    // a step below throws.
    this.target = null;

    // Fragment code that reads these fields after unbind sees null.
    target.etPhone = null;
    target.btnDelete = null;
    target.btnCall = null;
    target.btnHide = null;

    // Each listener holds target, so removing it stops a view that outlives the fragment from
    // keeping the fragment reachable.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
    viewHide.setOnClickListener(null);
    viewHide = null;
    viewBtNum1.setOnClickListener(null);
    viewBtNum1 = null;
    viewBtNum2.setOnClickListener(null);
    viewBtNum2 = null;
    viewBtNum3.setOnClickListener(null);
    viewBtNum3 = null;
    viewBtNum4.setOnClickListener(null);
    viewBtNum4 = null;
    viewBtNum5.setOnClickListener(null);
    viewBtNum5 = null;
    viewBtNum6.setOnClickListener(null);
    viewBtNum6 = null;
    viewBtNum7.setOnClickListener(null);
    viewBtNum7 = null;
    viewBtNum8.setOnClickListener(null);
    viewBtNum8 = null;
    viewBtNum9.setOnClickListener(null);
    viewBtNum9 = null;
    viewBtNum0.setOnClickListener(null);
    viewBtNum0 = null;
    viewBtJing.setOnClickListener(null);
    viewBtJing = null;
    viewBtXing.setOnClickListener(null);
    viewBtXing = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
