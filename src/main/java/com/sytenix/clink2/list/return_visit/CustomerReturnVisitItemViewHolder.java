/*
 * Binds a CustomerReturnVisitItemBean into a row showing the name, the visit time, the agent, and
 * a status label coloured by its status. A tap opens CustomerReturnVisitEditActivity for that
 * record with request code 100.
 */
package com.sytenix.clink2.list.return_visit;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.ui.customer.view.impl.CustomerReturnVisitEditActivity;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;

public class CustomerReturnVisitItemViewHolder extends StyledBaseViewHolder<CustomerReturnVisitItemBean> {

    public static int layoutId = R.layout.item_customer_return_visit;

    @BindView(R.id.item_customer_return_visit_name)
    TextView name;

    @BindView(R.id.item_customer_return_visit_callbackTime)
    TextView callbackTime;

    @BindView(R.id.item_customer_return_visit_agent)
    TextView agent;

    @BindView(R.id.item_customer_return_visit_status)
    TextView status;

    public CustomerReturnVisitItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onData(CustomerReturnVisitItemBean bean, int position) {
        super.onData(bean, position);

        name.setText(bean.name);

        // The labels are fixed strings in the code rather than resources; callbackTime is a long
        // timestamp turned into text by DateFormat.
        callbackTime.setText(String.format("回访时间：%s", DateFormat.dateFromat3(bean.callbackTime)));
        agent.setText(String.format("回访员工：%s", bean.callbackAgent));

        // Both branches set visibility, so a recycled view never keeps the label state of an
        // earlier bean.
        if (bean.status != null) {
            status.setTextColor(bean.status.textColor);
            status.setText(bean.status.text);
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNotFastClick drops rapid repeat taps, so one tap does not start the activity
                // twice.
                if (ClickUtil.isNotFastClick()) {
                    Intent intent = new Intent(getContext(), CustomerReturnVisitEditActivity.class);
                    // bean.result must be non-null by the time the row is tapped, since its id is
                    // read here.
                    intent.putExtra("KEY_GET_PLAN", bean.result.getId());
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

}
