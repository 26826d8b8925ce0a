/*
 * Butter Knife view binding for SessionFragment. The constructor looks up each required view in
 * the source layout, casts it to its field type and stores it on the fragment. Four of those views
 * (tab layout, connection status text, right text view, more icon) also get a debounced click
 * listener that forwards to the fragment's single onViewClicked method. The binding keeps those
 * four views so that unbind can detach their listeners and null every field. Unbind works once per
 * instance; any further call throws IllegalStateException.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class SessionFragment_ViewBinding implements Unbinder {
    private SessionFragment target;
    /**
     * Kept only so unbind can remove the click listener set on this view; the same applies to the
     * three fields below.
     */
    private View tabLayoutClickView;
    private View frSessionConStatusClickView;
    private View tvRightViewClickView;
    private View frSessionMoreClickView;

    public SessionFragment_ViewBinding(final SessionFragment target, View source) {
        this.target = target;
        // If the id is absent from the layout, the lookup throws, and the description names both
        // the field and the click method that needed it.
        View view = Utils.findRequiredView(source, R.id.fragment_session_tablayout, "field 'tabLayout' and method 'onViewClicked'");
        target.tabLayout = Utils.castView(view, R.id.fragment_session_tablayout, "field 'tabLayout'", TabLayout.class);
        this.tabLayoutClickView = view;
        // The library's debouncing listener filters rapid repeat clicks before calling doClick, so
        // the fragment sees at most one click per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All four listeners call this same method, so onViewClicked has to tell the
                // sources apart by the clicked view it receives.
                target.onViewClicked(clickedView);
            }
        });
        // The pager and the status image are bound as fields only and get no click handling.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_session_viewpager, "field 'viewPager'", ViewPager.class);
        View view2 = Utils.findRequiredView(source, R.id.fr_session_con_status, "field 'frSessionConStatus' and method 'onViewClicked'");
        target.frSessionConStatus = Utils.castView(view2, R.id.fr_session_con_status, "field 'frSessionConStatus'", TextView.class);
        this.frSessionConStatusClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.sessionFrIvStatus = Utils.findRequiredViewAsType(source, R.id.session_fr_iv_status, "field 'sessionFrIvStatus'", ImageView.class);
        View view3 = Utils.findRequiredView(source, R.id.tvRightView, "field 'tvRightView' and method 'onViewClicked'");
        target.tvRightView = Utils.castView(view3, R.id.tvRightView, "field 'tvRightView'", TextView.class);
        this.tvRightViewClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.fragment_session_toolbar, "field 'mToolbar'", CustomToolbar.class);
        View view4 = Utils.findRequiredView(source, R.id.fragment_session_more, "field 'frSessionMore' and method 'onViewClicked'");
        target.frSessionMore = Utils.castView(view4, R.id.fragment_session_more, "field 'frSessionMore'", ImageView.class);
        this.frSessionMoreClickView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local so the fragment's fields can still be cleared after
        // this.target is set to null.
        SessionFragment target = this.target;
        if (target != null) {
            // Clearing target first makes a second unbind fall through to the exception below.
            this.target = null;
            target.tabLayout = null;
            target.viewPager = null;
            target.frSessionConStatus = null;
            target.sessionFrIvStatus = null;
            target.tvRightView = null;
            target.mToolbar = null;
            target.frSessionMore = null;
            // Detaching the listeners releases the anonymous listeners, which capture the
            // fragment, from the views.
            this.tabLayoutClickView.setOnClickListener(null);
            this.tabLayoutClickView = null;
            this.frSessionConStatusClickView.setOnClickListener(null);
            this.frSessionConStatusClickView = null;
            this.tvRightViewClickView.setOnClickListener(null);
            this.tvRightViewClickView = null;
            this.frSessionMoreClickView.setOnClickListener(null);
            this.frSessionMoreClickView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
