/*
 * Fills the fragment's recyclerView and refreshLayout fields from the given view, and fails if
 * either id is missing or of another type; unbind sets both fields back to null.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class SessionTodayFragment_ViewBinding implements Unbinder {
    private SessionTodayFragment target;

    public SessionTodayFragment_ViewBinding(SessionTodayFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        SessionTodayFragment target = this.target;
        // Clearing target on the first unbind makes any second call throw instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
