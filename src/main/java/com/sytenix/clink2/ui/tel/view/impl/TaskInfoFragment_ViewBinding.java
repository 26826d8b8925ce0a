/*
 * ButterKnife binding that assigns the fragment's recyclerView and cardView from the given source
 * view by their ids. findRequiredViewAsType fails if a view is missing or has a different type.
 * unbind clears both fields and the stored target.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class TaskInfoFragment_ViewBinding implements Unbinder {
  private TaskInfoFragment target;

  @UiThread
  public TaskInfoFragment_ViewBinding(TaskInfoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskInfoFragment target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.cardView = null;
  }
}
