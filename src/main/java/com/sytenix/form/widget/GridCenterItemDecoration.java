/*
 * Spaces a GridLayoutManager grid so items sit flush with the grid's outer edges and the spacing
 * falls only between them. For each child, getItemOffsets works out its row and column from its
 * adapter position and the span count using the four first/last helpers. Every row after the first
 * gets divide on top, and the bottom is set to zero in every branch. Left and right offsets then
 * depend on whether the child is in the first, last or a middle column.
 */
package com.sytenix.form.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridCenterItemDecoration extends RecyclerView.ItemDecoration {
    private int divide;

    public GridCenterItemDecoration(int divide) {
        this.divide = divide;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires the parent to use a GridLayoutManager or a subclass such as
        // NoScrollGridLayoutManager; any other layout manager throws ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        RecyclerView.Adapter adapter = parent.getAdapter();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (adapter.getItemCount() == 0) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (isFirstRow(childAdapterPosition, layoutManager.getSpanCount())) {
            outRect.top = 0;
            if (isLastRow(childAdapterPosition, layoutManager.getSpanCount(), adapter.getItemCount())) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = 0;
            }
        } else if (isLastRow(childAdapterPosition, layoutManager.getSpanCount(), adapter.getItemCount())) {
            outRect.bottom = 0;
            if (isFirstRow(childAdapterPosition, layoutManager.getSpanCount())) {
                outRect.top = 0;
            } else {
                outRect.top = divide;
            }
        } else {
            outRect.top = divide;
            outRect.bottom = 0;
        }

        // Example with span 3 and divide 10: column 0 gets right 10, column 1 gets left 5 and
        // right 5, and column 2 gets left 10, so each gap between neighbours is 15. With span 1 an
        // item is both first and last column and gets no side offsets.
        if (isFirstCol(childAdapterPosition, layoutManager.getSpanCount())) {
            outRect.left = 0;
            if (isLastCol(childAdapterPosition, layoutManager.getSpanCount())) {
                outRect.right = 0;
            } else {
                outRect.right = divide;
            }
        } else if (isLastCol(childAdapterPosition, layoutManager.getSpanCount())) {
            outRect.right = 0;
            if (isFirstCol(childAdapterPosition, layoutManager.getSpanCount())) {
                outRect.left = 0;
            } else {
                outRect.left = divide;
            }
        } else {
            outRect.left = divide / 2;
            outRect.right = divide / 2;
        }
    }

    private boolean isFirstRow(int childAdapterPosition, int spanCount) {
        return childAdapterPosition / spanCount == 0;
    }

    /**
     * Rows are itemCount divided by spanCount, rounded up. With 7 items and span 3 that is 2, plus
     * 1 for the remainder, giving 3 rows, so position 6 is the only item in the last row.
     */
    private boolean isLastRow(int childAdapterPosition, int spanCount, int itemCount) {
        int i = itemCount % spanCount;
        int row = itemCount / spanCount;
        if (i != 0) {
            row++;
        }
        return childAdapterPosition / spanCount + 1 == row;
    }

    private boolean isFirstCol(int childAdapterPosition, int spanCount) {
        return childAdapterPosition % spanCount == 0;
    }

    private boolean isLastCol(int childAdapterPosition, int spanCount) {
        return (childAdapterPosition + 1) % spanCount == 0;
    }
}
