/*
 * Binds the four views of the session-history list layout into SessionHistoryListFragment's fields
 * by id. Lookup throws if a view is missing or has the wrong type. No click listeners are set, so
 * unbind only nulls the fields; it works once, and any later call throws IllegalStateException.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class SessionHistoryListFragment_ViewBinding implements Unbinder {
    private SessionHistoryListFragment target;

    public SessionHistoryListFragment_ViewBinding(SessionHistoryListFragment target, View source) {
        this.target = target;
        target.rvSessionHistoryList = Utils.findRequiredViewAsType(source, R.id.rv_session_history_list, "field 'rvSessionHistoryList'", RecyclerView.class);
        target.fragmentSessionHistoryRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_session_history_refreshLayout, "field 'fragmentSessionHistoryRefreshLayout'", SmartRefreshLayout.class);
        target.emptyTvMessage = Utils.findRequiredViewAsType(source, R.id.empty_tv_message, "field 'emptyTvMessage'", TextView.class);
        target.emptyLayoutMessage = Utils.findRequiredViewAsType(source, R.id.empty_layout_message, "field 'emptyLayoutMessage'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Local copy lets the fields be cleared after this.target is set to null.
        SessionHistoryListFragment target = this.target;
        if (target != null) {
            // Nulling target first makes a repeated unbind reach the exception below.
            this.target = null;
            target.rvSessionHistoryList = null;
            target.fragmentSessionHistoryRefreshLayout = null;
            target.emptyTvMessage = null;
            target.emptyLayoutMessage = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
