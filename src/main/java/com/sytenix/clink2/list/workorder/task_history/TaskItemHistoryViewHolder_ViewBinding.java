/*
 * Connects a TaskItemHistoryViewHolder to its layout. It looks up the title, content and toggle
 * text views, the nested list and the signature image by id and stores them in the holder's public
 * fields, and unbind sets them back to null. Each lookup requires that the view exists and has the
 * expected class, and fails at bind time otherwise.
 */
package com.sytenix.clink2.list.workorder.task_history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class TaskItemHistoryViewHolder_ViewBinding implements Unbinder {
    private TaskItemHistoryViewHolder target;

    public TaskItemHistoryViewHolder_ViewBinding(TaskItemHistoryViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.item_work_order_task_history_title_tv, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.item_work_order_task_history_content_tv, "field 'tvContent'", TextView.class);
        target.tvExpand = Utils.findRequiredViewAsType(source, R.id.item_work_order_task_history_expand_tv, "field 'tvExpand'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.ivSign = Utils.findRequiredViewAsType(source, R.id.ivSign, "field 'ivSign'", ImageView.class);
    }

    @Override
    public void unbind() {
        TaskItemHistoryViewHolder target = this.target;
        // Unbinding twice is rejected here, because the first call drops the target reference
        // before clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvContent = null;
        target.tvExpand = null;
        target.recyclerView = null;
        target.ivSign = null;
    }
}
