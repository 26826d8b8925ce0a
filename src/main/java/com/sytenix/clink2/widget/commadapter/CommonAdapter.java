package com.sytenix.clink2.widget.commadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over one row layout. The list given to setData is kept (not copied), so a
 * caller may change it and call notifyDataSetChanged. Subclasses fill each row in convert.
 */
public class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final int mLayoutId;
    protected List<T> mData = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Fills one row; the base does nothing.
     */
    public void convert(ViewHolder holder, T item, int position) {
    }
}
