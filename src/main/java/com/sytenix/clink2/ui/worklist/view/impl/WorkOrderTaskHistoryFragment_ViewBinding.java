/*
 * Binds WorkOrderTaskHistoryFragment's single RecyclerView field to its layout and clears it again
 * on unbind.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class WorkOrderTaskHistoryFragment_ViewBinding implements Unbinder {
    private WorkOrderTaskHistoryFragment target;

    public WorkOrderTaskHistoryFragment_ViewBinding(WorkOrderTaskHistoryFragment target, View source) {
        this.target = target;

        // Throws with the quoted field name if the layout lacks this id or the view is not a
        // RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_work_order_task_history_journal, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WorkOrderTaskHistoryFragment target = this.target;
        // A null target marks bindings already released, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
