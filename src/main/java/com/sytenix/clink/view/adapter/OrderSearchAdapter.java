/*
 * Flat-list adapter for order-search form beans that picks an input, select, cascade or datetime
 * layout per bean class and uses that layout id as the view type. onCreateViewHolder inflates the
 * id directly, and every row gets an OrderSearchViewHolder sharing the one FormItemEvent.
 */
package com.sytenix.clink.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytenix.clink.view.adapter.vh.OrderSearchViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.form.FormItemEvent;
import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.model.DateTimeBean;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.InputBean;
import com.sytenix.form.model.SelectBean;

public class OrderSearchAdapter extends SytenixAdapter<FormBean, OrderSearchViewHolder> {

    private FormItemEvent formItemEvent;

    public OrderSearchAdapter(FormItemEvent formItemEvent) {
        this.formItemEvent = formItemEvent;
    }

    @Override
    protected OrderSearchViewHolder viewHolder(View convertView) {
        return new OrderSearchViewHolder(convertView, formItemEvent);
    }

    @Override
    public OrderSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id chosen by getItemViewType.
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return viewHolder(convertView);
    }

    @Override
    public int getItemViewType(int position) {
        FormBean orderFormBean = getItem(position);
        // Bean classes not listed keep the base view type, which is then inflated, so it must name
        // a layout.
        int viewType = super.getItemViewType(position);
        if (orderFormBean instanceof InputBean) {
            viewType = R.layout.frg_order_search_input;
        } else if (orderFormBean instanceof SelectBean) {
            viewType = R.layout.frg_order_search_select;
        } else if (orderFormBean instanceof CascadeBean) {
            viewType = R.layout.frg_order_search_cascade;
        } else if (orderFormBean instanceof DateTimeBean) {
            viewType = R.layout.frg_order_search_datetime;
        }
        return viewType;
    }

}
