/*
 * Binds the header row of a stage group: the constructor finds the title view once, and every
 * update sets it to the group's String.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.TextView;

import com.sytenix.clink.model.Stage;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

/**
 * Header of a stage group in the edit-stage dialog, e.g. 进行中 or 已结束.
 */
public class StageGroupViewHolder extends BaseGroupViewHolder<String, Stage> {
    private TextView tvTitle;

    public StageGroupViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    }

    @Override
    public void update(GroupBean<String, Stage> extra1, Stage extra2) {
        super.update(extra1, extra2);
        // The header text comes from the group alone; the Stage given as extra2 is not read here.
        tvTitle.setText(extra1.getGroupBean());
    }
}
