/*
 * Connects the fragment's annotated view fields to views in an inflated layout and releases them
 * again. The constructor looks up each id under source and assigns the matching field, failing
 * when a required view is missing or has the wrong type. unbind sets the same six fields back to
 * null so the fragment stops holding the old views.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class SessionQueueFragment_ViewBinding implements Unbinder {
  private SessionQueueFragment target;

  public SessionQueueFragment_ViewBinding(SessionQueueFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.queueRecyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvQuery = Utils.findRequiredViewAsType(source, R.id.etQuery, "field 'tvQuery'", TextView.class);
    // viewSearch and viewTop are bound as plain View, so no type check is made for them.
    target.viewQuery = Utils.findRequiredView(source, R.id.viewSearch, "field 'viewQuery'");
    target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    SessionQueueFragment target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvQuery = null;
    target.viewQuery = null;
    target.viewTop = null;
    target.ivClear = null;
  }
}
