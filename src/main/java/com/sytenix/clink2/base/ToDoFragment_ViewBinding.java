package com.sytenix.clink2.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class ToDoFragment_ViewBinding implements Unbinder {
  private ToDoFragment target;

  public ToDoFragment_ViewBinding(ToDoFragment target, View source) {
    this.target = target;

    // Throws if the layout has no TextView with this id.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.fragment_todo, "field 'tv_content'", TextView.class);
  }

  @Override
  public void unbind() {
    ToDoFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}
