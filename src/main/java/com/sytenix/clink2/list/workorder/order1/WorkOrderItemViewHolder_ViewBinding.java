/*
 * Resolves the ten view fields of WorkOrderItemViewHolder from an inflated row and releases them
 * on unbind. The base binding constructor runs first, then each id is looked up as a required
 * view. unbind works once, clears these fields, then calls the base unbind.
 */
package com.sytenix.clink2.list.workorder.order1;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class WorkOrderItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
    private WorkOrderItemViewHolder target;

    public WorkOrderItemViewHolder_ViewBinding(WorkOrderItemViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // left, right and get use findRequiredView without a cast because their fields are plain
        // View. The other lookups check that the view is a TextView.
        target.left = Utils.findRequiredView(source, R.id.item_work_order_left, "field 'left'");
        target.topic = Utils.findRequiredViewAsType(source, R.id.item_work_order_topic, "field 'topic'", TextView.class);
        target.task = Utils.findRequiredViewAsType(source, R.id.item_work_order_task, "field 'task'", TextView.class);
        target.customer = Utils.findRequiredViewAsType(source, R.id.item_work_order_customer, "field 'customer'", TextView.class);
        target.handler = Utils.findRequiredViewAsType(source, R.id.item_work_order_handler, "field 'handler'", TextView.class);
        target.right = Utils.findRequiredView(source, R.id.item_work_order_right, "field 'right'");
        target.date = Utils.findRequiredViewAsType(source, R.id.item_work_order_date, "field 'date'", TextView.class);
        target.timeout = Utils.findRequiredViewAsType(source, R.id.item_work_order_timeout, "field 'timeout'", TextView.class);
        target.level = Utils.findRequiredViewAsType(source, R.id.item_work_order_level, "field 'level'", TextView.class);
        target.get = Utils.findRequiredView(source, R.id.item_work_order_get, "field 'get'");
    }

    @Override
    public void unbind() {
        WorkOrderItemViewHolder target = this.target;
        // Calling unbind twice throws here, since the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.left = null;
        target.topic = null;
        target.task = null;
        target.customer = null;
        target.handler = null;
        target.right = null;
        target.date = null;
        target.timeout = null;
        target.level = null;
        target.get = null;

        // Base bindings are released only after every subclass field is cleared.
        super.unbind();
    }
}
