/*
 * Spaces and paints dividers for a linear list. The constructors chain down to the six-argument
 * one, which builds a filled Paint in the given colour and reads the theme's android:listDivider
 * drawable. getItemOffsets reserves size pixels after each item along the orientation, with
 * optional leading and trailing gaps from withTop and withBottom. onDraw then paints the theme
 * divider and a colour rectangle of size pixels next to each attached child.
 */
package com.sytenix.clink2.base.adapter.id;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link LinearLayoutManager}情况下的默认ItemDecoration
 */
public class LinearLayoutManagerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only compared against LinearLayoutManager.VERTICAL, so any other value is handled as
     * horizontal in both getItemOffsets and onDraw.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    private int size;
    private int color;
    /**
     * withTop adds size before the first item and withBottom adds size after the last; the shorter
     * constructors pass false for both.
     */
    private boolean withTop, withBottom;
    private Paint mPaint = null;
    private Drawable mDivider = null;
    private Context context;

    public LinearLayoutManagerDecoration(Context context, int size, int color) {
        this(context, size, color, LinearLayoutManager.VERTICAL);
    }

    public LinearLayoutManagerDecoration(Context context, int size, int color, int orientation) {
        this(context, size, color, orientation, false);
    }

    public LinearLayoutManagerDecoration(Context context, int size, int color, int orientation, boolean withTop) {
        this(context, size, color, orientation, withTop, false);
    }

    public LinearLayoutManagerDecoration(Context context, int size, int color, int orientation,
                                         boolean withTop, boolean withBottom) {
        this.context = context;
        this.size = size;
        this.color = color;
        this.orientation = orientation;
        this.withTop = withTop;
        this.withBottom = withBottom;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);

        // Reads listDivider from the context's theme, and the TypedArray is recycled as soon as
        // the drawable has been taken from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        // The last-item check runs before the first-item check, so a one-item list takes this
        // branch and gets no leading gap even when withTop is set.
        if (parent.getAdapter().getItemCount() - 1 == position) {
            // 列表最后一个
            if (vertical) {
                outRect.set(0, 0, 0, withBottom ? size : 0);
            } else {
                outRect.set(0, 0, withBottom ? size : 0, 0);
            }
        } else if (position == 0) {
            // 列表渲染到#onDraw方法之前，在偏移中对第一个元素(position == 0)单独设置top偏移
            if (vertical) {
                outRect.set(0, withTop ? size : 0, 0, size);
            } else {
                outRect.set(withTop ? size : 0, 0, size, 0);
            }
        } else {
            // Items between first and last always get a gap of size after them (bottom, or right
            // in a horizontal list).
            if (vertical) {
                outRect.set(0, 0, 0, size);
            } else {
                outRect.set(0, 0, size, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A horizontal list draws vertical strips to the right of each child; a vertical list
        // draws horizontal strips under each child.
        if (orientation != LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws one strip per attached child, spanning the parent's width inside its padding, just
     * below the child where getItemOffsets left the bottom gap.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a child whose bottom is 300 with a 4 px bottom margin and size 2 gets a
            // strip from y 304 to 306.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + size;

            // The theme divider is drawn first and the colour rectangle second, over the same
            // bounds, so the paint lands on top of it.
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);

            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Mirror of drawHorizontal: each strip is full height within the top and bottom padding, and
     * starts at the child's right edge plus its right margin.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + size;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);

            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
