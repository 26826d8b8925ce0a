/*
 * Binds a nested form picker row: the required star, the field name, and the selected group text
 * taken from the bean's content. Editable rows pass taps on the select area to broadEvent with
 * code 2, the bean and its position. Read-only rows clear the listener so a recycled view stays
 * inert.
 */
package com.sytenix.clink2.list.sub;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;

public class SubFormViewHolder extends StyledBaseViewHolder<FormSubFieldBean> {
    public static final int layoutId = R.layout.item_sub_work;

    private TextView tvStar;
    private TextView tvName;
    private TextView tvSelect;

    private FrameLayout viewSelect;

    public SubFormViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);

        tvSelect  = itemView.findViewById(R.id.tvSelect);
        tvName = itemView.findViewById(R.id.tvName);
        tvStar = itemView.findViewById(R.id.tvStar);
        viewSelect = itemView.findViewById(R.id.viewSelect);
    }

    @Override
    public void onData(FormSubFieldBean bean, int position) {
        super.onData(bean, position);

        //是否必填
        if (bean.required) {
            tvStar.setVisibility(View.VISIBLE);
        } else {
            tvStar.setVisibility(View.GONE);
        }

        tvName.setText(bean.tag);

        //进行点击事件的处理
        if (bean.isEdit ) {
            viewSelect.setOnClickListener(v-> broadEvent(2,bean, position));
        } else {
            viewSelect.setOnClickListener(null);
        }

        //显示选择的内容
        String text = bean.content;
        tvSelect.setText(text);
    }
}
