/*
 * Shows a multi-choice list of task forms where each tap toggles a form in or out of a shared
 * selection, and reports the whole selection when the popup closes. The constructor stores the
 * selection and data, then sets the layout; initView binds the adapter, whose view holders read
 * and change selected. Unlike the single-choice popups, taps never close it; closing happens
 * through the backdrop or a caller's dismiss, and each dismiss reports.
 */
package com.sytenix.clink2.ui.tel.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.tel.bean.TaskForm;

import java.util.ArrayList;

public class TaskFormFilterPopup extends SytenixPopup {

    private SytenixAdapter<TaskForm, TaskFormFilterViewHolder> adapter;

    private RecyclerView recyclerView;
    private ArrayList<TaskForm> data;
    private OnFilterClickListener listener;
    private View viewSpace;
    private ArrayList<TaskForm> selected;

    public TaskFormFilterPopup(Context context, ArrayList<TaskForm> selected, ArrayList<TaskForm> data, OnFilterClickListener listener) {
        super(context);
        // A null selection becomes a new empty list so contains, add and remove never see null. A
        // non-null list is kept as is and changed in place, so the caller's list reflects each
        // toggle.
        this.selected = selected == null ? new ArrayList<>() : selected;
        this.data = data;
        this.listener = listener;
        setContentView(layoutId());
    }

    @Override
    protected void initView(View contentView) {
        viewSpace = contentView.findViewById(R.id.viewSpace);
        viewSpace.setOnClickListener(v -> dismiss());
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(getContext(), LinearLayout.VERTICAL,
                ContextCompat.getColor(getContext(), R.color.f4), 1));
        recyclerView.setAdapter(adapter = new SytenixAdapter<TaskForm, TaskFormFilterViewHolder>(R.layout.pop_task_filter_item) {
            @Override
            protected TaskFormFilterViewHolder viewHolder(View itemView) {
                return new TaskFormFilterViewHolder(itemView);
            }

            @Override
            public View.OnClickListener getItemClickListener(TaskForm item) {
                return super.getItemClickListener(item);
            }
        });
        adapter.setData(data);
    }

    @Override
    public void showPopupWindow(View anchor) {
        viewSpace.setVisibility(View.VISIBLE);
        super.showPopupWindow(anchor);
    }

    @Override
    public void dismiss() {
        viewSpace.setVisibility(View.GONE);
        super.dismiss();
        // Every dismiss reports the current selection, including a tap on the backdrop, so the
        // listener receives the result even when nothing changed.
        if (listener != null) {
            listener.onSelected(selected);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.pop_task_filter;
    }

    public interface OnFilterClickListener {
        void onSelected(ArrayList<TaskForm> selected);
    }

    private class TaskFormFilterViewHolder extends SytenixViewHolder<TaskForm> {

        private TextView tvName;

        public TaskFormFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }

        @Override
        public void update(TaskForm item, int position) {
            super.update(item, position);
            // The highlight depends on list membership, which relies on TaskForm's equals.
            if (selected.contains(item)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            tvName.setText(item.getName());
            // Toggle: tapping a chosen form removes it, tapping an unchosen one adds it. E.g. with
            // selected [A], tapping B gives [A, B], then tapping A gives [B]. Duplicates cannot
            // build up because add only runs when contains is false.
            itemView.setOnClickListener(v -> {
                if (selected.contains(item)) {
                    selected.remove(item);
                } else {
                    selected.add(item);
                }
                // Rebinding this row refreshes its highlight at once, without notifying the
                // adapter.
                update(item, position);
            });
        }
    }
}
