/*
 * Spaces grid items by where they fall. For each child it works out the row and column from the
 * adapter position and the span count, then sets the top/bottom and left/right offsets. The outer
 * edges of the grid get zero, and inner edges get divide. The four private helpers hold the row
 * and column arithmetic that getItemOffsets combines.
 */
package com.sytenix.clink2.base.adapter.id;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.base.adapter.SytenixAdapter;

/**
 * GridLayoutManager 下按所在行列设置间距的 Decoration
 */
public class HomeTypeCenterItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels. Outer rows and columns get 0 and inner edges get divide. Middle columns get
     * divide / 2 on each side, using integer division, so an odd value of 5 gives 2.
     */
    private int divide;

    public HomeTypeCenterItemDecoration(int divide) {
        this.divide = divide;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Requires a GridLayoutManager and a SytenixAdapter; any other type fails the cast. Every
        // item is assumed to take one span.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        SytenixAdapter adapter = (SytenixAdapter) parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // With an empty adapter the method returns, leaving outRect as the superclass set it.
        if (adapter.getItemCount() == 0) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // Example with spanCount 3 and 7 items: position 4 is in row 1 of 3 and column 1, so it
        // gets divide above and below and divide / 2 left and right. Position 6 is in the last row
        // and first column, so top = divide, bottom = 0, left = 0 and right = divide.
        if (isFirstRow(position, manager.getSpanCount())) {
            outRect.top = 0;
            // A grid with a single row (itemCount <= spanCount) is both first and last row, so it
            // gets no vertical gap at all.
            if (isLastRow(position, manager.getSpanCount(), adapter.getItemCount())) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = divide;
            }
        } else if (isLastRow(position, manager.getSpanCount(), adapter.getItemCount())) {
            outRect.bottom = 0;
            if (isFirstRow(position, manager.getSpanCount())) {
                outRect.top = 0;
            } else {
                outRect.top = divide;
            }
        } else {
            outRect.top = divide;
            outRect.bottom = divide;
        }
        // With spanCount 1 every item is both first and last column, so left and right stay 0.
        if (isFirstCol(position, manager.getSpanCount())) {
            outRect.left = 0;
            if (isLastCol(position, manager.getSpanCount())) {
                outRect.right = 0;
            } else {
                outRect.right = divide;
            }
        } else if (isLastCol(position, manager.getSpanCount())) {
            outRect.right = 0;
            if (isFirstCol(position, manager.getSpanCount())) {
                outRect.left = 0;
            } else {
                outRect.left = divide;
            }
        } else {
            outRect.left = divide / 2;
            outRect.right = divide / 2;
        }
    }

    private boolean isFirstRow(int position, int spanCount) {
        return position / spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int totalCount) {
        // The row count is rounded up: 7 items over 3 spans is 2 full rows plus 1, so 3.
        int totalRow = totalCount % spanCount != 0 ? totalCount / spanCount + 1 : totalCount / spanCount;
        return (position / spanCount) + 1 == totalRow;
    }

    private boolean isFirstCol(int position, int spanCount) {
        return position % spanCount == 0;
    }

    private boolean isLastCol(int position, int spanCount) {
        // True when the item sits in the rightmost span, e.g. position 5 with spanCount 3, since 6
        // % 3 == 0.
        return (position + 1) % spanCount == 0;
    }

}
