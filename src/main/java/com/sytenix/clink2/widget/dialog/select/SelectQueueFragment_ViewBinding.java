/*
 * Binds the fragment's search box, list and refresh layout by view id when it is constructed, and
 * clears those fields again on unbind. Each lookup fails if its view is missing or has another
 * type.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class SelectQueueFragment_ViewBinding implements Unbinder {
    private SelectQueueFragment target;

    /**
     * Must be given the inflated root of the fragment layout so each required id is found.
     */
    public SelectQueueFragment_ViewBinding(SelectQueueFragment target, View source) {
        this.target = target;

        target.mEdittext = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_edittext, "field 'mEdittext'", EditText.class);
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        SelectQueueFragment target = this.target;
        // Nulling target first makes a second unbind call throw instead of silently repeating the
        // clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEdittext = null;
        target.mRecyclerview = null;
        target.mRefresh = null;
    }
}
