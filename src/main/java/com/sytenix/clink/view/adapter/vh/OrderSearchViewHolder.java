/*
 * Binds a flat order-search row. The shared form-item event handler is attached once, when the
 * holder is built. Each bind passes the row's FormBean to the form container to draw.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.form.FormItemEvent;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.view.FormContainer;

public class OrderSearchViewHolder extends SytenixViewHolder<FormBean> {

    private FormContainer container;

    public OrderSearchViewHolder(View itemView, FormItemEvent event) {
        super(itemView);
        container = (FormContainer) itemView.findViewById(R.id.formWidget);
        container.setFormItemEvent(event);
    }

    @Override
    public void update(FormBean extra, int status) {
        super.update(extra, status);
        container.setFormBean(extra);
    }
}
