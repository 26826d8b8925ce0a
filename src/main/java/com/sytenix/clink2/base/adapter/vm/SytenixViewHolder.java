/*
 * Base holder offering three update hooks. The two-argument ones are empty, and the four-argument
 * one passes only isSelected on to update(T, boolean).
 */
package com.sytenix.clink2.base.adapter.vm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder基类，提供更新数据的入口
 */
public class SytenixViewHolder<T> extends RecyclerView.ViewHolder {

    public SytenixViewHolder(View itemView) {
        super(itemView);
    }

    public void update(T t, boolean isFirstSelected, boolean isSelected, boolean isLastSelected) {
        // 默认只按选中状态更新
        update(t, isSelected);
    }

    public void update(T t, int position) {

    }

    public void update(T t, boolean isSelected) {

    }

}
