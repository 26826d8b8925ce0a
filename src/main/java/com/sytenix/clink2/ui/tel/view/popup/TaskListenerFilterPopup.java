/*
 * Shows a single-choice list of listener-state filter values under an anchor, highlighting the
 * current value and reporting a tapped value to the listener before closing. The constructor
 * stores the selection, the array of values and the listener, then sets the layout; initView
 * copies the array into a list for the adapter. Rows read the shared selected and listener fields
 * when bound and tapped. The backdrop appears only while the popup is shown and closes it on tap
 * without reporting.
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
import com.sytenix.clink2.ui.tel.bean.TaskListenerDefine;

import java.util.ArrayList;

public class TaskListenerFilterPopup extends SytenixPopup {

    private SytenixAdapter<TaskListenerDefine, TaskListenerFilterViewHolder> adapter;

    private RecyclerView recyclerView;
    private TaskListenerDefine[] data;
    private OnFilterClickListener listener;
    private View viewSpace;
    private TaskListenerDefine selected;

    /**
     * data must be non-null, since initView iterates over it, and its order becomes the row order.
     * selected may be null, in which case no row is highlighted.
     */
    public TaskListenerFilterPopup(Context context, TaskListenerDefine selected, TaskListenerDefine[] data, OnFilterClickListener listener) {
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
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(getContext(), LinearLayout.VERTICAL,
                ContextCompat.getColor(getContext(), R.color.f4), 1));
        recyclerView.setAdapter(adapter = new SytenixAdapter<TaskListenerDefine, TaskListenerFilterViewHolder>(R.layout.pop_task_filter_item) {
            @Override
            protected TaskListenerFilterViewHolder viewHolder(View itemView) {
                return new TaskListenerFilterViewHolder(itemView);
            }

            @Override
            public View.OnClickListener getItemClickListener(TaskListenerDefine item) {
                return super.getItemClickListener(item);
            }
        });
        // The adapter takes a list, so the array is copied element by element in order; repeated
        // values in the array give repeated rows.
        ArrayList<TaskListenerDefine> adapterData = new ArrayList<>();
        for (TaskListenerDefine define : data) {
            adapterData.add(define);
        }
        adapter.setData(adapterData);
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
        void onClick(TaskListenerDefine define);
    }

    private class TaskListenerFilterViewHolder extends SytenixViewHolder<TaskListenerDefine> {

        private TextView tvName;

        public TaskListenerFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }

        @Override
        public void update(TaskListenerDefine item, int position) {
            super.update(item, position);
            // Equality with selected alone decides the highlight; there is no fallback to the ALL
            // row when selected is null.
            if (item.equals(selected)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            // Each of the five handled values maps to its own string resource; any other value
            // leaves the label unchanged.
            switch (item) {
                case ALL:
                    tvName.setText(R.string.task_listener_unknown);
                    break;
                case NO_RUN:
                    tvName.setText(R.string.task_listener_no_run);
                    break;
                case ONLINE_NO_LISTENER:
                    tvName.setText(R.string.task_listener_online);
                    break;
                case USER_NO_LISTENER:
                    tvName.setText(R.string.task_listener_user);
                    break;
                case LISTENER:
                    tvName.setText(R.string.task_listenered);
                    break;
                default:
                    break;
            }
            // Without a listener the tap is ignored and the popup stays open; otherwise the value
            // is reported, then the popup closes.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(item);
                    dismiss();
                }
            });
        }
    }
}
