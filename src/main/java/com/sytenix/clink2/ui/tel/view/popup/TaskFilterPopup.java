/*
 * Shows a single-choice list of call tasks under an anchor view, highlighting the current choice
 * and reporting a tapped task to the listener before closing. The constructor stores the
 * selection, list and listener, then sets the layout; initView binds the list to an adapter whose
 * view holders read the shared selected and listener fields. A backdrop view is visible only while
 * the popup is shown, and tapping it closes the popup without reporting anything.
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
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;

import java.util.ArrayList;

public class TaskFilterPopup extends SytenixPopup {

    private SytenixAdapter<CallTaskBean, TaskFilterViewHolder> adapter;

    private RecyclerView recyclerView;
    private ArrayList<CallTaskBean> data;
    private OnFilterClickListener listener;
    private View viewSpace;
    private CallTaskBean selected;

    /**
     * Fields are assigned before setContentView because initView, reached once the content view is
     * created, reads data, and bound rows later read selected and listener. selected may be null,
     * meaning the all-tasks row counts as chosen.
     */
    public TaskFilterPopup(Context context, CallTaskBean selected, ArrayList<CallTaskBean> data, OnFilterClickListener listener) {
        super(context);
        this.selected = selected;
        this.data = data;
        this.listener = listener;
        setContentView(layoutId());
    }

    @Override
    protected void initView(View contentView) {
        viewSpace = contentView.findViewById(R.id.viewSpace);
        viewSpace.setOnClickListener(v -> dismiss());
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(getContext(), LinearLayout.VERTICAL, ContextCompat.getColor(getContext(), R.color.f4), 1, true));
        recyclerView.setAdapter(adapter = new SytenixAdapter<CallTaskBean, TaskFilterViewHolder>(R.layout.pop_task_filter_item) {
            @Override
            protected TaskFilterViewHolder viewHolder(View itemView) {
                return new TaskFilterViewHolder(itemView);
            }

            @Override
            public View.OnClickListener getItemClickListener(CallTaskBean item) {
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
    }

    @Override
    protected int layoutId() {
        return R.layout.pop_task_filter;
    }

    public interface OnFilterClickListener {
        void onClick(CallTaskBean bean);
    }

    private class TaskFilterViewHolder extends SytenixViewHolder<CallTaskBean> {

        private TextView tvName;

        public TaskFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }

        @Override
        public void update(CallTaskBean item, int position) {
            super.update(item, position);
            // Highlight rule: a row equal to selected is highlighted; when nothing is selected,
            // the row flagged as all is highlighted instead. E.g. selected null with rows [all, A,
            // B] marks only the all row; selected A marks only A.
            if (item.equals(selected)) {
                itemView.setSelected(true);
            } else if (selected == null && item.isAll()) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            // The all row shows a fixed string resource rather than its own name.
            if (item.isAll()) {
                tvName.setText(R.string.task_all_listener);
            } else {
                tvName.setText(item.getName());
            }
            // With no listener the tap does nothing and the popup stays open; otherwise the task
            // is reported first, then the popup closes.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(item);
                    dismiss();
                }
            });
        }
    }
}
