/*
 * Wires OrderSearchFragment to its layout. Four view fields are looked up by id, and the reset and
 * search views both send their clicks to handleClick through debouncing listeners. unbind reverses
 * all of this, nulling the fields and removing the listeners, and throws IllegalStateException if
 * it is called twice.
 */
package com.sytenix.clink.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink.view.widget.keyboard.MeasureLinearLayout;
import com.sytenix.clink2.R;

public class OrderSearchFragment_ViewBinding implements Unbinder {
    private OrderSearchFragment target;
    /**
     * Kept so that unbind can detach the click listeners from these views.
     */
    private View viewReset;
    private View viewSearch;

    public OrderSearchFragment_ViewBinding(final OrderSearchFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", MeasureLinearLayout.class);
        target.viewController = Utils.findRequiredViewAsType(source, R.id.viewController, "field 'viewController'", LinearLayout.class);
        viewReset = Utils.findRequiredView(source, R.id.tvReset, "method 'handleClick'");
        // The debouncing listener drops a repeated click that arrives before the first one is
        // handled, so a quick double tap runs handleClick once.
        viewReset.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Both views share handleClick, which switches on the clicked view's id.
                target.handleClick(clicked);
            }
        });
        viewSearch = Utils.findRequiredView(source, R.id.tvSearch, "method 'handleClick'");
        viewSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.handleClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        OrderSearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail at once instead of touching stale
        // views.
        this.target = null;

        target.recyclerView = null;
        target.toolbar = null;
        target.viewRoot = null;
        target.viewController = null;

        // Removing the listeners stops these views from holding callbacks into the fragment.
        viewReset.setOnClickListener(null);
        viewReset = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
    }
}
