package com.sytenix.clink2.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear list that never scrolls vertically itself, for lists nested in a scrolling list.
 */
public class NoScrollVerticalLinearLayoutManager extends LinearLayoutManager {

    public NoScrollVerticalLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
