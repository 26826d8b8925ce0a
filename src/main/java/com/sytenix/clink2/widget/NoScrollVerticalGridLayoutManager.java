package com.sytenix.clink2.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid that never scrolls vertically itself, for grids nested in a scrolling list: the outer list
 * gets every vertical drag and the grid shows all its rows.
 */
public class NoScrollVerticalGridLayoutManager extends GridLayoutManager {

    public NoScrollVerticalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
