/*
 * Sets the history row holder's four TextView fields from the row view when constructed and nulls
 * them on unbind. The superclass binding runs first on bind and last on unbind.
 */
package com.sytenix.clink2.list.history;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class ConnectHistoryItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
  private ConnectHistoryItemViewHolder target;

  public ConnectHistoryItemViewHolder_ViewBinding(ConnectHistoryItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view is not a
    // TextView.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.item_connect_history_start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.item_connect_history_end_time, "field 'endTime'", TextView.class);
    target.agent = Utils.findRequiredViewAsType(source, R.id.item_connect_history_agent, "field 'agent'", TextView.class);
    target.source = Utils.findRequiredViewAsType(source, R.id.item_connect_history_source, "field 'source'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectHistoryItemViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTime = null;
    target.endTime = null;
    target.agent = null;
    target.source = null;

    // This class's fields are cleared before the superclass unbind runs.
    super.unbind();
  }
}
