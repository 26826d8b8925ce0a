/*
 * Binds one name and value row of a reference's field list, replacing a missing name or value with
 * the shared placeholder string.
 */
package com.sytenix.clink.view.adapter.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink.model.ContactTrendReferenceCustomizeInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

public class ContactTrendItemSubViewHolder extends SytenixViewHolder<ContactTrendReferenceCustomizeInfo> {

    private TextView tvTitle;
    private TextView tvValue;

    public ContactTrendItemSubViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvValue = (TextView) itemView.findViewById(R.id.tvValue);
    }

    @Override
    public void update(ContactTrendReferenceCustomizeInfo item, int position) {
        super.update(item, position);

        // Null and empty strings both count as missing, since TextUtils.isEmpty treats them alike;
        // work-order rows whose value was never set therefore show the placeholder.
        tvTitle.setText(TextUtils.isEmpty(item.getName()) ? itemView.getContext().getString(R.string.sytenix_is_null_or_empty2) : item.getName());
        tvValue.setText(TextUtils.isEmpty(item.getValue()) ? itemView.getContext().getString(R.string.sytenix_is_null_or_empty2) : item.getValue());
    }
}
