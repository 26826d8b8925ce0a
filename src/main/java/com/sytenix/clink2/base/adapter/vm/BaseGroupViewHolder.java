/*
 * Base holder for grouped lists. Its extra update, taking the whole GroupBean and one entry of
 * type F, does nothing unless a subclass overrides it.
 */
package com.sytenix.clink2.base.adapter.vm;

import android.view.View;

import com.sytenix.clink2.base.model.bean.GroupBean;

/**
 * 带分组数据的ViewHolder基类
 */
public class BaseGroupViewHolder<T, F> extends SytenixViewHolder<T> {

    public BaseGroupViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 分组数据
     */
    public void update(GroupBean<T, F> bean, F t) {

    }
}
