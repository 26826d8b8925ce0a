/*
 * Binds the header row of a call task group: it shows the group name with its total count, greys
 * the name unless the group status is 1, and turns the arrow icon to show whether the group is
 * expanded. Tapping the row reports the group to the adapter listener and then redraws the arrow.
 */
package com.sytenix.clink2.ui.tel.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;
import com.sytenix.clink2.ui.tel.bean.CallTaskItemBean;
import com.sytenix.clink2.ui.tel.view.adapter.CallTaskAdapter;

public class CallTaskGroupViewHolder extends BaseGroupViewHolder<CallTaskBean, CallTaskItemBean> {

    private TextView tvName;

    private ImageView ivLogo;

    private CallTaskAdapter.CallTaskOnClickListener onClickListener;

    /**
     * GroupVh
     *
     * @param itemView itemView
     */
    public CallTaskGroupViewHolder(View itemView, CallTaskAdapter.CallTaskOnClickListener onClickListener) {
        super(itemView);
        ivLogo = itemView.findViewById(R.id.ivLogo);
        tvName = itemView.findViewById(R.id.tvName);
        this.onClickListener = onClickListener;
    }

    @Override
    public void update(GroupBean<CallTaskBean, CallTaskItemBean> group, CallTaskItemBean child) {
        super.update(group, child);
        tvName.setText(itemView.getContext()
                .getString(R.string.and_count, group.getGroupBean().getName(), group.getGroupBean().getTotal()));
        tvName.setEnabled(group.getGroupBean().getStatus() == 1);
        // Expanded groups show the arrow at 0 degrees and collapsed ones at -90, a quarter turn
        // counterclockwise.
        if (group.isExpand()) {
            ivLogo.setRotation(0);
        } else {
            ivLogo.setRotation(-90);
        }
        itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onGroupClick(group);
            }
            // The flag is read again after the listener runs, so if onGroupClick flips the expand
            // flag, the arrow matches the new state at once without waiting for a rebind.
            if (group.isExpand()) {
                ivLogo.setRotation(0);
            } else {
                ivLogo.setRotation(-90);
            }
        });
    }
}
