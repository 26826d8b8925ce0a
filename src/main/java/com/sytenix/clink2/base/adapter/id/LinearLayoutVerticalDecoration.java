/*
 * Puts a gap of size pixels above every item, the first one included, so the list also has a
 * leading gap before its first item. The other sides stay at zero.
 */
package com.sytenix.clink2.base.adapter.id;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutVerticalDecoration extends RecyclerView.ItemDecoration {
    private int size;

    public LinearLayoutVerticalDecoration(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = size;
    }
}
