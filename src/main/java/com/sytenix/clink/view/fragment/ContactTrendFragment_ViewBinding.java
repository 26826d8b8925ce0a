/*
 * Binds the refresh layout and list views of ContactTrendFragment from the inflated view by id and
 * clears them again on unbind.
 */
package com.sytenix.clink.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class ContactTrendFragment_ViewBinding implements Unbinder {
  private ContactTrendFragment target;

  public ContactTrendFragment_ViewBinding(ContactTrendFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactTrendFragment target = this.target;
    // Unbinding twice fails fast, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
