/*
 * Binds SessionDetailActivity's views by ID from a root view and routes clicks on the back button
 * to onViewClicked, keeping that view so unbind can detach its listener.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

/**
 * Holds the activity until unbind; after that target is null and a second unbind throws
 * IllegalStateException.
 */
public class SessionDetailActivity_ViewBinding implements Unbinder {
  private SessionDetailActivity target;

  private View view7f09006a;

  public SessionDetailActivity_ViewBinding(SessionDetailActivity target) {
    // Searches the activity's decor view, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SessionDetailActivity_ViewBinding(final SessionDetailActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup throws an exception naming the field and method when the ID is not in
    // the layout.
    view = Utils.findRequiredView(source, R.id.activity_session_detail_back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.activity_session_detail_back, "field 'back'", ImageView.class);
    // Kept so unbind can remove the click listener from the same view.
    view7f09006a = view;
    // The debouncing listener ignores further clicks until the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.activitySessionDetailTitle = Utils.findRequiredViewAsType(source, R.id.activity_session_detail_title, "field 'activitySessionDetailTitle'", TextView.class);
    target.activitySessionDetailInfo = Utils.findRequiredViewAsType(source, R.id.activity_session_detail_info, "field 'activitySessionDetailInfo'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_session_detail_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptyTvMessage = Utils.findRequiredViewAsType(source, R.id.empty_tv_message, "field 'emptyTvMessage'", TextView.class);
    target.emptyLayoutMessage = Utils.findRequiredViewAsType(source, R.id.empty_layout_message, "field 'emptyLayoutMessage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes any later unbind throw instead of running again.
    SessionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.activitySessionDetailTitle = null;
    target.activitySessionDetailInfo = null;
    target.recyclerView = null;
    target.emptyTvMessage = null;
    target.emptyLayoutMessage = null;

    view7f09006a.setOnClickListener(null);
    view7f09006a = null;
  }
}
