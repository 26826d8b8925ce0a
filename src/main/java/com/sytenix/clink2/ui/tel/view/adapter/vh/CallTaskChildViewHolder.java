/*
 * Binds one customer row of a call task group in an expandable list: it shows the customer's name
 * and phone, enables the row's views only when the group and task statuses allow, and forwards row
 * taps and call-icon taps to the adapter's listener. update runs on every bind, so both click
 * listeners are attached again each time with the current child.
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

public class CallTaskChildViewHolder extends BaseGroupViewHolder<CallTaskBean, CallTaskItemBean> {

    private TextView tvName;

    private TextView tvPhone;

    private ImageView ivCall;

    /**
     * May be null; every click handler checks it first, so a holder built without a listener
     * simply ignores taps.
     */
    private CallTaskAdapter.CallTaskOnClickListener onClickListener;

    /**
     * 呼叫任务子项ViewHolder
     *
     * @param itemView itemView
     */
    public CallTaskChildViewHolder(View itemView, CallTaskAdapter.CallTaskOnClickListener onClickListener) {
        super(itemView);
        this.onClickListener = onClickListener;
        tvName = itemView.findViewById(R.id.tvName);
        tvPhone = itemView.findViewById(R.id.tvPhone);
        ivCall = itemView.findViewById(R.id.ivCall);
    }

    @Override
    public void update(GroupBean<CallTaskBean, CallTaskItemBean> item,
                       final CallTaskItemBean child) {
        super.update(item, child);
        itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onItemClick(child);
            }
        });
        // Enabled only when the group status is 1 and this child's task status is 0; for example,
        // group status 1 with task status 2 greys out all three views. Only these three child
        // views change state; itemView's own enabled state is left as it is.
        boolean enable = item.getGroupBean().getStatus() == 1 && child.getTaskStatus() == 0;
        tvName.setEnabled(enable);
        ivCall.setEnabled(enable);
        tvPhone.setEnabled(enable);
        tvName.setText(child.getCustomerName());
        tvPhone.setText(child.getCustomerTel());
        ivCall.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onCall(child);
            }
        });
    }
}
