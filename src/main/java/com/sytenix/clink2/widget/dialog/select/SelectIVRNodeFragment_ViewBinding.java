/*
 * Connects the three views of SelectIVRNodeFragment to its fields and disconnects them again. The
 * constructor looks each view up by id in source; ButterKnife's findRequiredViewAsType throws if a
 * view is missing or has the wrong type. unbind nulls the fields and may run only once.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class SelectIVRNodeFragment_ViewBinding implements Unbinder {
    private SelectIVRNodeFragment target;

    @UiThread
    public SelectIVRNodeFragment_ViewBinding(SelectIVRNodeFragment target, View source) {
        this.target = target;

        target.mEdittext = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_edittext, "field 'mEdittext'", EditText.class);
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectIVRNodeFragment target = this.target;
        // A second unbind finds target already null and throws, because target is cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEdittext = null;
        target.mRecyclerview = null;
        target.mRefresh = null;
    }
}
