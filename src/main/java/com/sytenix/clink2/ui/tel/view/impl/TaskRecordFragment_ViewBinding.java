/*
 * Connects TaskRecordFragment's view fields and its onClick handler to the views of an inflated
 * layout, and later undoes that connection. The constructor looks up each required view by id and
 * casts it to the field's type. For the three header labels, it also keeps the view and installs a
 * listener that forwards to target.onClick. unbind nulls the target's fields and removes those
 * listeners. It can succeed only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class TaskRecordFragment_ViewBinding implements Unbinder {
  private TaskRecordFragment target;

  /**
   * These references are kept separately so unbind can still detach the listeners after the
   * target's fields have been nulled.
   */
  private View viewAllTask;

  private View viewListenTask;

  private View viewTask;

  public TaskRecordFragment_ViewBinding(final TaskRecordFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when a required view
    // is missing from the layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.etQuery, "field 'etQuery'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvAllTask, "field 'tvAllTask' and method 'onClick'");
    target.tvAllTask = Utils.castView(view, R.id.tvAllTask, "field 'tvAllTask'", TextView.class);
    viewAllTask = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvListenTask, "field 'tvListenTask' and method 'onClick'");
    target.tvListenTask = Utils.castView(view, R.id.tvListenTask, "field 'tvListenTask'", TextView.class);
    viewListenTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTask, "field 'tvTask' and method 'onClick'");
    target.tvTask = Utils.castView(view, R.id.tvTask, "field 'tvTask'", TextView.class);
    viewTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TaskRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails fast instead of touching views that were
    // already released.
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.etQuery = null;
    target.tvAllTask = null;
    target.tvListenTask = null;
    target.tvTask = null;

    viewAllTask.setOnClickListener(null);
    viewAllTask = null;
    viewListenTask.setOnClickListener(null);
    viewListenTask = null;
    viewTask.setOnClickListener(null);
    viewTask = null;
  }
}
