/*
 * Connects a TaskItemViewHolder to its layout. The constructor looks up each view by id inside the
 * source view and stores it in the matching public field of the holder, and unbind clears those
 * fields again. A lookup that finds no view, or a view of the wrong class, fails at binding time
 * with the field name in the message.
 */
package com.sytenix.clink2.list.workorder.task;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class TaskItemViewHolder_ViewBinding implements Unbinder {
    private TaskItemViewHolder target;

    public TaskItemViewHolder_ViewBinding(TaskItemViewHolder target, View source) {
        this.target = target;

        target.vHidden = Utils.findRequiredView(source, R.id.item_order_task_hidden, "field 'vHidden'");
        target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.item_order_task_name, "field 'tvTaskName'", TextView.class);
        target.tvTaskHandler = Utils.findRequiredViewAsType(source, R.id.item_order_task_handler, "field 'tvTaskHandler'", TextView.class);
        target.tvTaskHistory = Utils.findRequiredViewAsType(source, R.id.item_order_task_history, "field 'tvTaskHistory'", TextView.class);
        target.dataDivide = Utils.findRequiredView(source, R.id.item_order_task_data_divide, "field 'dataDivide'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.item_order_task_form, "field 'recyclerView'", RecyclerView.class);
        target.baseline = Utils.findRequiredView(source, R.id.item_order_task_baseline, "field 'baseline'");
    }

    @Override
    public void unbind() {
        TaskItemViewHolder target = this.target;
        // The target reference is dropped before the fields are nulled, so a repeated call hits
        // this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vHidden = null;
        target.tvTaskName = null;
        target.tvTaskHandler = null;
        target.tvTaskHistory = null;
        target.dataDivide = null;
        target.recyclerView = null;
        target.baseline = null;
    }
}
