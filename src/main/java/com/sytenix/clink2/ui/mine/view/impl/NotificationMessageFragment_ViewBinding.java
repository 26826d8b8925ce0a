/*
 * Finds the notification list's refresh layout, RecyclerView and read-status text and stores them
 * in the fragment's fields. unbind clears them again.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class NotificationMessageFragment_ViewBinding implements Unbinder {
  private NotificationMessageFragment target;

  /**
   * source is the fragment's inflated root, and each lookup throws if its id is absent from that
   * view.
   */
  public NotificationMessageFragment_ViewBinding(NotificationMessageFragment target,
      View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_tel_record_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recylerview = Utils.findRequiredViewAsType(source, R.id.lv_tel_list, "field 'recylerview'", RecyclerView.class);
    target.readStatus = Utils.findRequiredViewAsType(source, R.id.readStatus, "field 'readStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationMessageFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recylerview = null;
    target.readStatus = null;
  }
}
