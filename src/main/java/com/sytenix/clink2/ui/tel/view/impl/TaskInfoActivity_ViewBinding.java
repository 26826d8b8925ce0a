/*
 * ButterKnife binding that assigns the activity's toolBar field from the view with id toolBar. The
 * one-argument constructor searches the window's decor view. unbind clears the field and the
 * stored target.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class TaskInfoActivity_ViewBinding implements Unbinder {
  private TaskInfoActivity target;

  @UiThread
  public TaskInfoActivity_ViewBinding(TaskInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskInfoActivity_ViewBinding(TaskInfoActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", CustomToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskInfoActivity target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
  }
}
