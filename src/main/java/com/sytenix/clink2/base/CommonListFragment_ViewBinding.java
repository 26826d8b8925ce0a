/*
 * ButterKnife binding for CommonListFragment. The constructor finds the toolbar, text view and
 * RecyclerView by id in the source view and assigns them to the fragment's fields, and unbind sets
 * those fields back to null.
 */
package com.sytenix.clink2.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class CommonListFragment_ViewBinding implements Unbinder {
    private CommonListFragment target;

    @UiThread
    public CommonListFragment_ViewBinding(CommonListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // field description is used in the error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_common_list_toolbar, "field 'mToolbar'", CustomToolbar.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.activity_common_list_text, "field 'mText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_common_list_recyclerview, "field 'mRecyclerView'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        CommonListFragment target = this.target;
        // A second unbind call throws, because the first one clears the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mText = null;
        target.mRecyclerView = null;
    }
}
