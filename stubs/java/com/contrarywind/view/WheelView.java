/* Stand-in for Android-PickerView's wheel (com.contrarywind, not served by any registry): a
 * working vertical wheel that shows the adapter's items (their toString), with the middle row as
 * the selection; dragging turns it and it snaps to the nearest item. Members are the ones this app
 * and the time-picker stand-in call. */
package com.contrarywind.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int itemsVisibleCount = 7;
    private float lineSpacingMultiplier = 1.6f;
    private boolean alphaGradient = false;
    private int currentItem = 0;
    /**
     * Drag distance in pixels not yet turned into whole items.
     */
    private float scrollOffset = 0;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Rows shown at once (an odd count keeps the selection in the middle).
     */
    public void setItemsVisibleCount(int count) {
        this.itemsVisibleCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = Math.max(1f, multiplier);
        requestLayout();
    }

    /**
     * Rows fade towards the top and bottom.
     */
    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Selects index, clamped to the items; does not call the listener.
     */
    public void setCurrentItem(int index) {
        int count = itemCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return (metrics.descent - metrics.ascent) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(itemHeight() * itemsVisibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (count == 0) {
            return;
        }
        int half = itemsVisibleCount / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float rowCenter = centerY + row * itemHeight + scrollOffset;
            float distance = Math.abs(rowCenter - centerY) / (itemHeight * (half + 0.5f));
            textPaint.setColor(row == 0 && Math.abs(scrollOffset) < itemHeight / 2 ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha(alphaGradient ? Math.max(40, (int) (255 * (1 - distance))) : 255);
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX,
                    rowCenter - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                consumeWholeItems(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                consumeWholeItems(true);
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Turns the drag offset into item steps (dragging down moves to earlier items); on release the
     * rest snaps to the nearest item.
     */
    private void consumeWholeItems(boolean snap) {
        float itemHeight = itemHeight();
        int steps = snap ? Math.round(scrollOffset / itemHeight) : (int) (scrollOffset / itemHeight);
        if (steps == 0) {
            if (snap) {
                scrollOffset = 0;
            }
            return;
        }
        int count = itemCount();
        int target = currentItem - steps;
        if (cyclic) {
            target = ((target % count) + count) % count;
            scrollOffset -= steps * itemHeight;
        } else {
            int clamped = Math.max(0, Math.min(target, count - 1));
            scrollOffset = clamped == target ? scrollOffset - steps * itemHeight : 0;
            target = clamped;
        }
        currentItem = target;
        if (snap) {
            scrollOffset = 0;
        }
    }
}
