/*
 * Base row holder that records the bean and position it was last bound to and gives subclasses
 * access to the owning adapter. Through that adapter a holder can redraw its own row and broadcast
 * events. It can also start activities from the adapter's container Fragment or Activity, so
 * results return there. The constructor binds ButterKnife-annotated views and finds the hosting
 * Activity by unwrapping the view's Context.
 */
package com.sytenix.clink2.list;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class BaseViewHolder<T extends BaseBean> extends RecyclerView.ViewHolder {
    protected T mBean;
    protected int mPosition;
    /**
     * Outer list's adapter, set by BaseAdapter right after construction.
     */
    private BaseAdapter parentAdapter;

    public void setParentAdapter(BaseAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    public BaseAdapter getParentAdapter() {
        return parentAdapter;
    }

    private Context mContext;

    public BaseViewHolder(View v, BaseAdapter adapter) {
        super(v);
        Context context = itemView.getContext();
        // Walks the ContextWrapper chain until it finds an Activity; if none turns up, mContext
        // stays null and getContext returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                mContext = context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        ButterKnife.bind(this, itemView);
        this.adapter = adapter;
    }

    private BaseAdapter adapter;

    /**
     * A subclass overriding this should call super, so that update and broadEvent use the current
     * bean and position.
     */
    public void onData(T t, int position) {
        mBean = t;
        mPosition = position;
    }

    /**
     * Redraws the row at the position stored by the last onData call.
     */
    protected void update() {
        adapter.notifyItemChanged(mPosition);
    }

    protected void broadEvent(int event) {
        this.adapter.broadEvent(event, mBean, mPosition);
    }

    protected void broadEvent(int event, BaseBean bean, int position) {
        this.adapter.broadEvent(event, bean, position);
    }

    protected Context getContext() {
        return mContext;
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode, null);
    }

    /**
     * Sends the request through the container so that the Fragment or Activity receives
     * onActivityResult; with any other container, nothing is started.
     */
    protected void startActivityForResult(Intent intent, int requestCode,
                                          @Nullable Bundle options) {
        Object o = adapter.getContainer();
        if (o instanceof Fragment) {
            ((Fragment) o).startActivityForResult(intent, requestCode, options);
        } else if (o instanceof Activity) {
            ((Activity) o).startActivityForResult(intent, requestCode, options);
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns null when the container is neither a Fragment nor an Activity; Fragment.getActivity
     * also returns null while the fragment is detached.
     */
    public Activity getActitity() {
        Object o = adapter.getContainer();
        if (o instanceof Fragment) {
            return ((Fragment) o).getActivity();
        } else if (o instanceof Activity) {
            return ((Activity) o);
        }
        return null;
    }
}
