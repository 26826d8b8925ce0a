/*
 * Binds a group row. It shows the group's name, picks a rounded-segment background from the row's
 * position in the list, and marks the container selected so its drawable can follow the selection.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenix.clink.model.GroupInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

public class GroupItemViewHolder extends SytenixViewHolder<GroupInfo> {
    private TextView tvTitle;
    private LinearLayout viewContent;

    public GroupItemViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        viewContent = (LinearLayout) itemView.findViewById(R.id.viewContent);
    }

    @Override
    public void update(GroupInfo extra, boolean isSelected, boolean isFirst, boolean isLast) {
        super.update(extra, isSelected, isFirst, isLast);
        tvTitle.setText(extra.getName());

        // First is checked before last, so a list with a single item gets the top background, not
        // the bottom one.
        if (isFirst) {
            viewContent.setBackgroundResource(R.drawable.sp_group_top);
        } else if (isLast) {
            viewContent.setBackgroundResource(R.drawable.sp_group_bottom);
        } else {
            viewContent.setBackgroundResource(R.drawable.sp_group_center);
        }

        // Set on every bind so that a recycled row does not keep the previous item's selection.
        viewContent.setSelected(isSelected);
    }
}
