/*
 * Binds the toolbar field of CommentInfoActivity with ButterKnife, and clears it on unbind.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class CommentInfoActivity_ViewBinding implements Unbinder {
  private CommentInfoActivity target;

  public CommentInfoActivity_ViewBinding(CommentInfoActivity target) {
    // With no view given, the lookup searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CommentInfoActivity_ViewBinding(CommentInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", CustomToolbar.class);
  }

  @Override
  public void unbind() {
    CommentInfoActivity target = this.target;
    // Clearing target here makes a repeated unbind fail instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
