/*
 * Connects a WorkOrderTaskFragment to the views of its inflated layout and later disconnects it.
 * The constructor looks up each required view by id with Butter Knife's Utils, assigns it to the
 * fragment's fields and wires two views to the fragment's onViewClicked. unbind reverses this and
 * may run only once.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink.view.widget.BottomButtonGroup;
import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.SytenixSignatureView;

public class WorkOrderTaskFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which uses null as the already-unbound marker.
     */
    private WorkOrderTaskFragment target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the fragment's
     * fields are cleared.
     */
    private View personViewClick;
    private View viewPersonClick;

    public WorkOrderTaskFragment_ViewBinding(final WorkOrderTaskFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the quoted field if the id is absent or the
        // view has a different type, so the layout must contain all these ids.
        target.root = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_task_root, "field 'root'", ViewGroup.class);
        target.linksTitle = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_task_links_title, "field 'linksTitle'", TextView.class);
        target.linksRoot = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_task_links, "field 'linksRoot'", ViewGroup.class);
        target.tvTopic = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_task_topic, "field 'tvTopic'", TextView.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_task_customer_name, "field 'tvCustomerName'", TextView.class);
        target.tvHandler = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_task_handler, "field 'tvHandler'", TextView.class);
        target.tvCreator = Utils.findRequiredViewAsType(source, R.id.fragment_work_order_task_creator, "field 'tvCreator'", TextView.class);
        target.historyRecyclerView = Utils.findRequiredViewAsType(source, R.id.historyRecyclerView, "field 'historyRecyclerView'", RecyclerView.class);
        target.vsHandle = Utils.findRequiredViewAsType(source, R.id.vsHandle, "field 'vsHandle'", ViewStub.class);
        target.signView = Utils.findRequiredViewAsType(source, R.id.signView, "field 'signView'", SytenixSignatureView.class);
        target.bottomButtonGroup = Utils.findRequiredViewAsType(source, R.id.bottom_button_group, "field 'bottomButtonGroup'", BottomButtonGroup.class);
        view = Utils.findRequiredView(source, R.id.personView, "method 'onViewClicked'");
        personViewClick = view;
        // Butter Knife's debouncing listener drops repeat clicks that arrive before the main
        // thread has handled the first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.viewPerson, "method 'onViewClicked'");
        viewPersonClick = view;
        // Both views call the same handler, so onViewClicked has to tell them apart by the passed
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        WorkOrderTaskFragment target = this.target;
        // A second call throws instead of silently passing, since target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.linksTitle = null;
        target.linksRoot = null;
        target.tvTopic = null;
        target.tvCustomerName = null;
        target.tvHandler = null;
        target.tvCreator = null;
        target.historyRecyclerView = null;
        target.vsHandle = null;
        target.signView = null;
        target.bottomButtonGroup = null;

        // Removing the listeners stops the views from keeping the anonymous listeners, and through
        // them the fragment, reachable.
        personViewClick.setOnClickListener(null);
        personViewClick = null;
        viewPersonClick.setOnClickListener(null);
        viewPersonClick = null;
    }
}
