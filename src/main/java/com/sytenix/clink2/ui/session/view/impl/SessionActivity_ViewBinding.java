/*
 * Connects SessionActivity's annotated fields to views found under a layout root, and sends clicks
 * on the back, customer and close icons to its onClick. Each lookup throws if the view is missing
 * or has the wrong type. unbind reverses this once: it nulls every field, detaches the three click
 * listeners and throws if called a second time.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

/**
 * @layout activity_session
 */
public class SessionActivity_ViewBinding implements Unbinder {

    /**
     * Becomes null in unbind, so a second unbind finds null and throws.
     */
    private SessionActivity target;

    /**
     * Holds the back icon only so unbind can remove its listener; the next two fields do the same
     * for the customer and close icons.
     */
    private View view7f090067;

    private View view7f090069;

    private View view7f090068;

    public SessionActivity_ViewBinding(SessionActivity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public SessionActivity_ViewBinding(final SessionActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.activity_session_title, "field 'title'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.activity_session_back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(view, R.id.activity_session_back, "field 'back'", ImageView.class);
        view7f090067 = view;
        // Clicks pass through ButterKnife's debouncing listener before reaching onClick, which
        // also applies its own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_session_customer, "field 'customer' and method 'onClick'");
        target.customer = Utils.castView(view, R.id.activity_session_customer, "field 'customer'", ImageView.class);
        view7f090069 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.conversation = Utils.findRequiredViewAsType(source, R.id.conversation, "field 'conversation'", FrameLayout.class);
        target.emptyTvMessage = Utils.findRequiredViewAsType(source, R.id.empty_tv_message, "field 'emptyTvMessage'", TextView.class);
        target.emptyLayoutMessage = Utils.findRequiredViewAsType(source, R.id.empty_layout_message, "field 'emptyLayoutMessage'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.activity_session_close, "field 'activitySessionClose' and method 'onClick'");
        target.activitySessionClose = Utils.castView(view, R.id.activity_session_close, "field 'activitySessionClose'", ImageView.class);
        view7f090068 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
        target.viewTransfer = Utils.findRequiredViewAsType(source, R.id.viewTransfer, "field 'viewTransfer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SessionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated call fails at the check above instead of
        // running again.
        this.target = null;

        target.title = null;
        target.back = null;
        target.customer = null;
        target.conversation = null;
        target.emptyTvMessage = null;
        target.emptyLayoutMessage = null;
        target.activitySessionClose = null;
        target.tvSubTitle = null;
        target.viewTransfer = null;

        view7f090067.setOnClickListener(null);
        view7f090067 = null;

        view7f090069.setOnClickListener(null);
        view7f090069 = null;

        view7f090068.setOnClickListener(null);
        view7f090068 = null;
    }
}
