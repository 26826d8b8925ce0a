/*
 * Finds TransferSessionFragment's RecyclerView, SmartRefreshLayout and filter EditText under the
 * given root view and assigns them to its fields; unbind nulls them again. Each lookup throws an
 * exception naming the field if the view is missing or has a different type.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class TransferSessionFragment_ViewBinding implements Unbinder {
  private TransferSessionFragment target;

  public TransferSessionFragment_ViewBinding(TransferSessionFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.etFilter = Utils.findRequiredViewAsType(source, R.id.etFilter, "field 'etFilter'", EditText.class);
  }

  @Override
  public void unbind() {
    TransferSessionFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.etFilter = null;
  }
}
