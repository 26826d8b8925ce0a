/*
 * Binding for BusinessRecordsItemViewHolder. The styled base binding runs first, then the five
 * text views are looked up by id. unbind nulls these fields and then calls the base unbind, so the
 * base fields are cleared last. A second unbind throws IllegalStateException.
 */
package com.sytenix.clink2.list.return_visit;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class BusinessRecordsItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
  private BusinessRecordsItemViewHolder target;

  public BusinessRecordsItemViewHolder_ViewBinding(BusinessRecordsItemViewHolder target,
      View source) {
    // The base binding must run first so the inherited view fields are set before this class's
    // fields.
    super(target, source);

    this.target = target;

    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tvTopic, "field 'tvTopic'", TextView.class);
    target.tvTopicTip = Utils.findRequiredViewAsType(source, R.id.tvTopicTip, "field 'tvTopicTip'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvCreator = Utils.findRequiredViewAsType(source, R.id.tvCreator, "field 'tvCreator'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    BusinessRecordsItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopic = null;
    target.tvTopicTip = null;
    target.tvStatus = null;
    target.tvCreator = null;
    target.tvTime = null;

    // Called after this class's fields are nulled, so the teardown order mirrors the
    // constructor's.
    super.unbind();
  }
}
