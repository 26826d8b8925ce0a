/*
 * Binds TransferSessionActivity's toolbar field to the R.id.toolBar view and clears it again on
 * unbind. The one-argument constructor searches the window's decor view; the two-argument one
 * searches the root it is given.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class TransferSessionActivity_ViewBinding implements Unbinder {
  private TransferSessionActivity target;

  public TransferSessionActivity_ViewBinding(TransferSessionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransferSessionActivity_ViewBinding(TransferSessionActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", CustomToolbar.class);
  }

  @Override
  public void unbind() {
    TransferSessionActivity target = this.target;
    // The first unbind nulls target, so calling unbind a second time throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
