/*
 * Binds one key/value row inside a grouped session-detail list. The four-argument update binds the
 * text through the two-argument one. It then picks a background from the row's place in its group,
 * so a group's first, last, middle or only row each gets its own drawable.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.TextView;

import com.sytenix.clink.model.SessionDetailInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

public class SessionDetailItemViewHolder extends BaseGroupViewHolder<String, SessionDetailInfo> {
    private TextView tvName;
    private TextView tvValue;

    public SessionDetailItemViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvValue = (TextView) itemView.findViewById(R.id.tvValue);
    }

    @Override
    public void update(GroupBean<String, SessionDetailInfo> extra1, SessionDetailInfo extra2) {
        super.update(extra1, extra2);
        tvName.setText(extra2.getKey());
        tvValue.setText(extra2.getValue());
    }

    public void update(GroupBean<String, SessionDetailInfo> extra1, SessionDetailInfo extra2, boolean isFirst, boolean isEnd) {
        update(extra1, extra2);

        // Both flags true means the group holds a single row, which gets its own drawable. This
        // check must come first, or that row would take the first-row background.
        if (isFirst && isEnd) {
            itemView.setBackgroundResource(R.drawable.session_one);
        } else if (isFirst) {
            itemView.setBackgroundResource(R.drawable.session_first);
        } else if (isEnd) {
            itemView.setBackgroundResource(R.drawable.session_last);
        } else {
            itemView.setBackgroundResource(R.drawable.session_null);
        }

    }
}
