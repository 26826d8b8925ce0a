/*
 * Attaches CustomerWorkOrderRecordFragment's refreshLayout and recyclerView to views found by id
 * under the given root, and sets both back to null on unbind.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class CustomerWorkOrderRecordFragment_ViewBinding implements Unbinder {
    private CustomerWorkOrderRecordFragment target;

    @UiThread
    public CustomerWorkOrderRecordFragment_ViewBinding(CustomerWorkOrderRecordFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has a different type,
        // naming the quoted field in that error.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CustomerWorkOrderRecordFragment target = this.target;
        // Because target is nulled on the first unbind, a second unbind throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
