/*
 * Connects WorkOrderSearchFragment to its layout: looks up the Reset and Search views, stores them
 * in the fragment's reset and search fields, and routes their clicks to onViewClicked through
 * debouncing listeners. unbind undoes this and then lets the base binding release its own views.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment_ViewBinding;

public class WorkOrderSearchFragment_ViewBinding extends CommonListFragment_ViewBinding {
    private WorkOrderSearchFragment target;

    private View resetView;
    private View searchView;

    public WorkOrderSearchFragment_ViewBinding(final WorkOrderSearchFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the layout has no view with this id, naming the field and
        // method in the message.
        view = Utils.findRequiredView(source, R.id.activity_work_order_search_reset, "field 'reset' and method 'onViewClicked'");
        target.reset = Utils.castView(view, R.id.activity_work_order_search_reset, "field 'reset'", TextView.class);
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_work_order_search_search, "field 'search' and method 'onViewClicked'");
        target.search = Utils.castView(view, R.id.activity_work_order_search_search, "field 'search'", TextView.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WorkOrderSearchFragment target = this.target;
        // A second unbind call fails here, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reset = null;
        target.search = null;

        // Listeners are removed so the views no longer hold a reference to the fragment after
        // unbinding.
        resetView.setOnClickListener(null);
        resetView = null;
        searchView.setOnClickListener(null);
        searchView = null;

        super.unbind();
    }
}
