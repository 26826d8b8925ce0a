/*
 * Recycler adapter for attachment items that builds each row holder around one of two beans and a
 * shared listener.
 */
package com.sytenix.clink2.base.adapter;

import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.listener.AttachListener;
import com.sytenix.clink2.base.adapter.vm.AttachViewHolder;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;

public class AttachAdapter extends SytenixAdapter<Object, AttachViewHolder> {

    private AttachBean bean;
    private BaseBean baseBean;
    /**
     * Passed unchanged to every holder, so all rows report to the same listener.
     */
    private AttachListener listener;

    public AttachAdapter(AttachBean bean, BaseBean baseBean, AttachListener listener) {
        this(R.layout.item_attach_item, bean, baseBean, listener);
    }

    public AttachAdapter(int layoutId, AttachBean bean, BaseBean baseBean, AttachListener listener) {
        super(layoutId);
        this.bean = bean;
        this.baseBean = baseBean;
        this.listener = listener;
    }

    @Override
    protected AttachViewHolder viewHolder(View view) {
        // The AttachBean wins when both are given; the BaseBean is used only when bean is null.
        if (bean != null) {
            return new AttachViewHolder(view, bean, listener);
        }
        return new AttachViewHolder(view, baseBean, listener);
    }

}
