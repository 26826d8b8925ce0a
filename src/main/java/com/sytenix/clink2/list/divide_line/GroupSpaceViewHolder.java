/*
 * Shows the gap row between groups. It only names the item_divide_group_space layout and adds no
 * binding of its own, so it takes any BaseBean.
 */
package com.sytenix.clink2.list.divide_line;

import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.BaseViewHolder;

/*
 * 工单组之间空间的分割线
 */
public class GroupSpaceViewHolder extends BaseViewHolder<BaseBean> {

    public static final int layoutId = R.layout.item_divide_group_space;

    public GroupSpaceViewHolder(View itemView, BaseAdapter baseAdapter) {
        super(itemView, baseAdapter);
    }
}
