/*
 * Assigns the fragment's recyclerView and toolbar fields from the views with matching ids under
 * the given root, and nulls them again on unbind. findRequiredViewAsType fails if a view is absent
 * or has another type.
 */
package com.sytenix.clink.view.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class SessionDetailFragment_ViewBinding implements Unbinder {
    private SessionDetailFragment target;

    public SessionDetailFragment_ViewBinding(SessionDetailFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SessionDetailFragment target = this.target;
        // Each binding can be cleared once; a second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toolbar = null;
    }
}
