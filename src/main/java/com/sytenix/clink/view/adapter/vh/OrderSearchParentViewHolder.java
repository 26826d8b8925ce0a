/*
 * Binds a group header of the order-search list. The arrow's rotation mirrors the group's expand
 * flag, and the header text is the group value. Clicking the row flips the arrow at once and then
 * reports the group to the callback.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.form.model.FormBean;

public class OrderSearchParentViewHolder extends BaseGroupViewHolder<String, FormBean> {
    private TextView tvContent;
    private ImageView ivArrow;

    private OnExpandedChanged changed;

    public OrderSearchParentViewHolder(View itemView, OnExpandedChanged changed) {
        super(itemView);
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
        this.changed = changed;
    }

    @Override
    public void update(GroupBean<String, FormBean> extra1, FormBean extra2) {
        super.update(extra1, extra2);
        // An expanded group shows the arrow at 0 degrees; a collapsed group shows it at 180.
        if (extra1.isExpand()) {
            ivArrow.setRotation(0);
        } else {
            ivArrow.setRotation(180);
        }
        // The listener is replaced on each bind, so a recycled header acts on the group it
        // currently shows. The arrow is flipped from the flag as read at click time, before the
        // callback runs.
        itemView.setOnClickListener((v) -> {
            if (extra1.isExpand()) {
                ivArrow.setRotation(180);
            } else {
                ivArrow.setRotation(0);
            }
            if (changed != null) {
                changed.onChanged(extra1);
            }
        });

        tvContent.setText(extra1.getGroupBean());
    }

    public interface OnExpandedChanged {
        void onChanged(GroupBean<String, FormBean> bean);
    }
}
