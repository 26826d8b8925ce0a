/*
 * Binds a CustomerItemBean to a customer list row and opens the customer detail screen when the
 * row is tapped. onData writes the name and turns the share type code into a label. It formats the
 * last contact time and replaces the row's click listener with one tied to the current bean.
 * Absent values are written as empty text, so a row bound before keeps no old text.
 */
package com.sytenix.clink2.list.customer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.ui.customer.model.bean.CustomerDetailResult;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;

public class CustomerItemViewHolder extends StyledBaseViewHolder<CustomerItemBean> {

    /**
     * Layout resource inflated for this row type.
     */
    public static final int layoutId = R.layout.item_customer;

    @BindView(R.id.item_customer_name)
    TextView name;

    @BindView(R.id.item_customer_last_time)
    TextView time;

    @BindView(R.id.item_customer_share_type)
    TextView shareType;


    public CustomerItemViewHolder(View itemView, BaseAdapter baseAdapter) {
        super(itemView, baseAdapter);
    }

    @Override
    public void onData(CustomerItemBean bean, int position) {
        super.onData(bean, position);
        name.setText(bean.name);
        // A null shareType means there is no share info, so the label is cleared below. Otherwise
        // the code is mapped to a ShareType: staff_group and own append the share text after a
        // full-width colon, e.g. own with share "A" shows type.text followed by "：A", while all
        // shows only type.text.
        if(bean.shareType != null) {
            CustomerDetailResult.ShareType type = CustomerDetailResult.ShareType.getByCode(bean.shareType);
            switch (type) {
                case staff_group:
                case own:
                    shareType.setText(String.format("%s：%s", type.text, bean.share));
                    break;
                case all:
                    shareType.setText(type.text);
                    break;
            }
        } else {
            shareType.setText("");
        }
        // A time of 0 or less counts as unknown and shows as empty; positive values go through
        // DateFormat.dateFromat3.
        if(bean.lastTime > 0) {
            time.setText(DateFormat.dateFromat3(bean.lastTime));
        } else {
            time.setText("");
        }

        // Set on every bind so the listener captures this call's bean rather than one from an
        // earlier bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtil.isNotFastClick()) {
                    // The extra keys are plain strings, so they must match exactly what the
                    // receiving activity looks up.
                    Intent intent = new Intent(getContext(), CustomerScanActivity.class);
                    intent.putExtra("mType", 0);
                    intent.putExtra("TYPE_USER_NAME", bean.name);
                    intent.putExtra("TYPE_USER_ID", bean.id);
                    getContext().startActivity(intent);
                }
            }
        });


    }


}
