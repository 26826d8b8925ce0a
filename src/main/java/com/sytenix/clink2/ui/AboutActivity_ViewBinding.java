/*
 * Connects AboutActivity's three ButterKnife fields to views found by id, and later releases them.
 * The one-argument constructor passes the window's decor view as the root for the lookups. The
 * two-argument constructor finds each view under that root, and each lookup is required and cast
 * to the field's type. unbind sets every field back to null.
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
 * Binds the toolbar and the version text into AboutActivity, and unbind clears them again.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields were filled. unbind reads it to reach those fields and then
   * sets it to null.
   */
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Searching from the decor view covers the whole window, so the toolbar views are found as
    // well as the content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // Unbind may run only once, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views once the binding ends.
    target.toolbarTitle = null;
    target.toolbarBack = null;
    target.tvVersion = null;
  }
}
