/*
 * Attaches CustomerSubFragment's recylerview and refreshLayout to views found by id under the
 * given root, and sets them back to null on unbind.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class CustomerSubFragment_ViewBinding implements Unbinder {
    private CustomerSubFragment target;

    @UiThread
    public CustomerSubFragment_ViewBinding(CustomerSubFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type; the
        // quoted field name goes into that error message.
        target.recylerview = Utils.findRequiredViewAsType(source, R.id.fragment_customer_recyclerview, "field 'recylerview'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_customer_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CustomerSubFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recylerview = null;
        target.refreshLayout = null;
    }
}
