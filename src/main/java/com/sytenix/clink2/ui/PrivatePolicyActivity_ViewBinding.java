/*
 * Fills the toolbar title and back-button fields of PrivatePolicyActivity with views looked up by
 * id, and unbind empties them again. Without an explicit root, the activity's decor view is
 * searched. The string passed with each lookup names the field, so a failed lookup can report
 * which field is missing.
 */
package com.sytenix.clink2.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

/**
 * Binds the toolbar into PrivatePolicyActivity, and unbind clears it again.
 */
public class PrivatePolicyActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind, which then clears the two view fields.
   */
  private PrivatePolicyActivity target;

  @UiThread
  public PrivatePolicyActivity_ViewBinding(PrivatePolicyActivity target) {
    // Delegates to the two-argument constructor, using the whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivatePolicyActivity_ViewBinding(PrivatePolicyActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PrivatePolicyActivity target = this.target;
    // Unbind may run only once, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the toolbar views.
    target.toolbarTitle = null;
    target.toolbarBack = null;
  }
}
