/*
 * Binds the time header of a grouped contact timeline. The group key is a string and is shown as
 * it is in a single text view, with no formatting in this class.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.TextView;

import com.sytenix.clink.model.ContactTrendInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

/**
 * Time header of the contact trend timeline; the group's title is the contact time.
 */
public class ContactTrendTimeViewHolder extends BaseGroupViewHolder<String, ContactTrendInfo> {

    private TextView tvTime;

    /**
     * The time view is looked up once here and reused for every update.
     */
    public ContactTrendTimeViewHolder(View itemView) {
        super(itemView);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
    }

    @Override
    public void update(GroupBean<String, ContactTrendInfo> groupBean, ContactTrendInfo contactTrendInfo) {
        super.update(groupBean, contactTrendInfo);
        tvTime.setText(groupBean.getGroupBean());
    }
}
