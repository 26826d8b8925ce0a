/*
 * Looks up the baseline divider in the row view and assigns it to the holder. unbind clears it,
 * and a second unbind throws.
 */
package com.sytenix.clink2.list;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class StyledBaseViewHolder_ViewBinding implements Unbinder {
  private StyledBaseViewHolder target;

  public StyledBaseViewHolder_ViewBinding(StyledBaseViewHolder target, View source) {
    this.target = target;

    target.baseline = Utils.findRequiredView(source, R.id.item_base_container_baseline, "field 'baseline'");
  }

  @Override
  public void unbind() {
    StyledBaseViewHolder target = this.target;
    // The target is cleared after the first call, so repeated unbinding is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseline = null;
  }
}
