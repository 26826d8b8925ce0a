/*
 * Gives every item a right offset of divide pixels and leaves the other sides as the base class
 * sets them, so consecutive items are divide apart, including after the last one.
 */
package com.sytenix.form.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutRightDecoration extends RecyclerView.ItemDecoration {
    private int divide;
    public LinearLayoutRightDecoration(int divide) {
        this.divide = divide;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = divide;
    }
}
