/*
 * Draws group separators in a RecyclerView whose adapter reports group header positions.
 * getItemOffsets and onDraw both ask hasBottom whether a position ends a group, so the space
 * reserved under an item and the line painted into it agree. The constructors chain down to one
 * that builds a fill paint from a color resource and reads the theme's list divider drawable, and
 * onDraw paints both in the same rectangle.
 */
package com.sytenix.clink.view.adapter.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixGroupAdapter;

/**
 * Draws a horizontal line `size` pixels tall under the last item of each group and under the last
 * item in the list. The adapter must be a SytenixGroupAdapter, or the casts below throw.
 */
public class GroupDecoration extends RecyclerView.ItemDecoration {
    /**
     * Line thickness in pixels; the bottom offset and the drawn rectangle both use it, so the gap
     * and the line have the same height.
     */
    private int size = 1;
    private Paint mPaint = null;
    private Drawable mDivider = null;

    /**
     * Uses the divide_line color and a 1 pixel line.
     */
    public GroupDecoration(Context context) {
        this(context, R.color.divide_line);
    }

    public GroupDecoration(Context context, @ColorRes int color) {
        this(context, color, 1);
    }

    public GroupDecoration(Context context, @ColorRes int color, int size) {
        this.size = size;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, color));
        mPaint.setStyle(Paint.Style.FILL);
        // Reads the drawable the current theme sets for android:listDivider; the TypedArray is
        // recycled right after the single read.
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * A position ends a group when it is the last in the list or when the next position is a group
     * header. Example: with 6 items and headers at 0 and 3, positions 2 and 5 return true and
     * positions 0, 1, 3 and 4 return false. Testing the last position first means isGroup is never
     * asked about position itemCount.
     */
    private boolean hasBottom(SytenixGroupAdapter adapter, int position, int itemCount) {
        if (position == itemCount - 1) {
            return true;
        }
        if (adapter.isGroup(position + 1)) {
            return true;
        }
        return false;
    }

    /**
     * Reserves size pixels below each group-ending item and none below the others; the else branch
     * resets the rect so nothing carries over.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        if (hasBottom((SytenixGroupAdapter) parent.getAdapter(), childAdapterPosition, itemCount)) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Paints the line for each attached child into the gap from getItemOffsets, starting at the
     * child's bottom edge plus its bottom margin and spanning the parent's width inside its
     * horizontal padding.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        SytenixGroupAdapter adapter = (SytenixGroupAdapter) parent.getAdapter();
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottomLine = top + size;
            //绘制横线
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            int itemCount = adapter.getItemCount();
            if (hasBottom(adapter, childAdapterPosition, itemCount)) {
                // The theme divider is drawn first and the colored rectangle after it with the
                // same bounds, so the rectangle is painted over it.
                mDivider.setBounds(left, top, right, bottomLine);
                mDivider.draw(c);
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottomLine, mPaint);
                }
            }
        }
    }
}
