/*
 * Binds the title row of a session detail group: the constructor looks up the title view once, and
 * each update writes the group's String key into it.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.TextView;

import com.sytenix.clink.model.SessionDetailInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

/**
 * Title row of a session detail group, e.g. 会话记录 or 访客信息.
 */
public class SessionDetailTitleViewHolder extends BaseGroupViewHolder<String, SessionDetailInfo> {
    private TextView tvTitle;

    public SessionDetailTitleViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    @Override
    public void update(GroupBean<String, SessionDetailInfo> extra1, SessionDetailInfo extra2) {
        super.update(extra1, extra2);
        // Only the group's String is shown here; the SessionDetailInfo passed as extra2 plays no
        // part in the title.
        tvTitle.setText(extra1.getGroupBean());
    }
}
