/*
 * Assigns the fragment's recyclerView and refreshLayout fields from the views with matching ids
 * under the given root, and nulls them on unbind. findRequiredViewAsType fails if a view is absent
 * or has another type.
 */
package com.sytenix.clink.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class WorkOrderHistoryFragment_ViewBinding implements Unbinder {
    private WorkOrderHistoryFragment target;

    public WorkOrderHistoryFragment_ViewBinding(WorkOrderHistoryFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        WorkOrderHistoryFragment target = this.target;
        // Unbinding twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
