/*
 * Binds the required signature view of WorkOrderCreateFragment on top of the base list bindings,
 * and releases it on unbind.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment_ViewBinding;
import com.sytenix.clink2.widget.SytenixSignatureView;

public class WorkOrderCreateFragment_ViewBinding extends CommonListFragment_ViewBinding {
    private WorkOrderCreateFragment target;

    public WorkOrderCreateFragment_ViewBinding(WorkOrderCreateFragment target, View source) {
        super(target, source);
        this.target = target;
        // A required lookup, so a layout without tsvSign fails at bind time instead of leaving
        // svSign null.
        target.svSign = Utils.findRequiredViewAsType(source, R.id.tsvSign, "field 'svSign'", SytenixSignatureView.class);
    }

    @Override
    public void unbind() {
        WorkOrderCreateFragment target = this.target;
        // target is set to null on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.svSign = null;
        super.unbind();
    }
}
