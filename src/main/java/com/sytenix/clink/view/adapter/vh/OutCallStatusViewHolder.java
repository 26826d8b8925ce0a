/*
 * Binds a selectable out-call handling status. The text view shows the status name and takes the
 * selected state, so its styling can follow the current choice.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.TextView;

import com.sytenix.clink.model.OutCallHandleStatus;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

public class OutCallStatusViewHolder extends SytenixViewHolder<OutCallHandleStatus> {
    private TextView tvContent;

    public OutCallStatusViewHolder(View itemView) {
        super(itemView);
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
    }

    @Override
    public void update(OutCallHandleStatus extra, boolean isSelected) {
        super.update(extra, isSelected);
        // Set on every bind so that recycled rows drop a stale selection.
        tvContent.setSelected(isSelected);
        tvContent.setText(extra.getName());

    }
}
