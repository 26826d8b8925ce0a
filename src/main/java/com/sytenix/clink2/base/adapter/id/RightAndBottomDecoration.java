/*
 * Gives every item a gap of size pixels on its right and below it, with left and top left at zero.
 * In a grid, the last column and last row therefore also get the gap after them.
 */
package com.sytenix.clink2.base.adapter.id;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RightAndBottomDecoration extends RecyclerView.ItemDecoration {
    private int size;

    public RightAndBottomDecoration(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = size;
        outRect.bottom = size;
    }
}
