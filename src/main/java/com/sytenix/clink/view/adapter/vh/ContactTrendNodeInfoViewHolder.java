package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.TextView;

import com.sytenix.clink.model.ContactTrendNodeInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

/**
 * One node of a related work order, offered when the order has several current nodes.
 */
public class ContactTrendNodeInfoViewHolder extends SytenixViewHolder<ContactTrendNodeInfo> {
    private TextView tvTitle;

    public ContactTrendNodeInfoViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    @Override
    public void update(ContactTrendNodeInfo item, int position) {
        super.update(item, position);
        tvTitle.setText(item.getTaskName());
    }
}
