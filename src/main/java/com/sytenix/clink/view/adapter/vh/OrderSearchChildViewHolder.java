/*
 * Binds a child row of an expandable order-search list. The shared item-event handler is attached
 * to the form container once, at construction. Each bind then hands the container the child
 * FormBean to render; the group value goes only to the base class.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.form.FormItemEvent;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.view.FormContainer;

public class OrderSearchChildViewHolder extends BaseGroupViewHolder<String, FormBean> {
    private FormContainer container;

    public OrderSearchChildViewHolder(View itemView, FormItemEvent event) {
        super(itemView);
        container = (FormContainer) itemView.findViewById(R.id.formWidget);
        container.setFormItemEvent(event);
    }

    @Override
    public void update(GroupBean<String, FormBean> extra1, FormBean extra2) {
        super.update(extra1, extra2);
        container.setFormBean(extra2);
    }
}
