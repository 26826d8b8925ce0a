/*
 * Binds MultiViewHolder's RecyclerView and baseline view when constructed and nulls both on
 * unbind. It implements Unbinder directly, so no superclass binding runs.
 */
package com.sytenix.clink2.list.multi;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class MultiViewHolder_ViewBinding implements Unbinder {
  private MultiViewHolder target;

  public MultiViewHolder_ViewBinding(MultiViewHolder target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.mobile_cms_item_multi_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    // The baseline view only has to exist; it is kept as a plain View.
    target.baseline = Utils.findRequiredView(source, R.id.mobile_cms_item_multi_baseline, "field 'baseline'");
  }

  @Override
  public void unbind() {
    MultiViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.baseline = null;
  }
}
