/*
 * Fills the fragment's two view fields from its root view on construction and empties them in
 * unbind; the kept target reference lets unbind run only once.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

/**
 * Binds the call task list's refresh layout and recycler view; unbind clears them.
 */
public class CallTaskFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private CallTaskFragment target;

  public CallTaskFragment_ViewBinding(CallTaskFragment target, View source) {
    this.target = target;

    // Each lookup needs a view with this id and type; otherwise it fails, and the quoted text
    // names the field in the error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CallTaskFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
