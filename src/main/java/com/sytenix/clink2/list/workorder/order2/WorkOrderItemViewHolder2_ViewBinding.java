/*
 * Connects WorkOrderItemViewHolder2's four TextViews to the row and releases them once on unbind.
 * The base binding is created first and released last.
 */
package com.sytenix.clink2.list.workorder.order2;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class WorkOrderItemViewHolder2_ViewBinding extends StyledBaseViewHolder_ViewBinding {
    private WorkOrderItemViewHolder2 target;

    public WorkOrderItemViewHolder2_ViewBinding(WorkOrderItemViewHolder2 target, View source) {
        super(target, source);

        this.target = target;

        // The topic field is filled from the item_work_order2_number id. Each lookup throws if
        // that id is missing or is not a TextView.
        target.topic = Utils.findRequiredViewAsType(source, R.id.item_work_order2_number, "field 'topic'", TextView.class);
        target.task = Utils.findRequiredViewAsType(source, R.id.item_work_order2_task, "field 'task'", TextView.class);
        target.handler = Utils.findRequiredViewAsType(source, R.id.item_work_order2_handler, "field 'handler'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.item_work_order2_date, "field 'date'", TextView.class);
    }

    @Override
    public void unbind() {
        WorkOrderItemViewHolder2 target = this.target;
        // A repeated unbind throws because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topic = null;
        target.task = null;
        target.handler = null;
        target.date = null;

        super.unbind();
    }
}
