/*
 * Draws a single dashed line through the centre of the view, either horizontally or vertically.
 * The dash length, gap, thickness, colour and orientation come from the DividerView styleable
 * attributes and are set on one Paint when the view is created; onDraw uses that Paint on each
 * draw.
 */
package com.sytenix.clink.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sytenix.clink2.R;

public class DividerView extends View {
    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;

    private Paint mPaint;

    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.DividerView, 0, 0);

        try {
            // The styleable is read by index 0 to 4. The defaults are a 5px dash, a 5px gap, a 3px
            // stroke, black, and horizontal.
            int dashWidth = ta.getDimensionPixelSize(0, 5);
            int dashGap = ta.getDimensionPixelSize(1, 5);
            int dashThickness = ta.getDimensionPixelSize(2, 3);
            int dashColor = ta.getColor(3, Color.BLACK);
            this.orientation = ta.getInt(4, ORIENTATION_HORIZONTAL);

            // create the Paint and set its color
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(dashColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dashThickness);
            // set the Dash Effect intervals
            float[] intervals = new float[]{dashWidth, dashGap};
            mPaint.setPathEffect(new DashPathEffect(intervals, 0));
        } finally {
            ta.recycle();
        }
    }

    public void setBgColor(int bgColor) {
        // This changes the dash colour, not a background, and invalidate() redraws the line with
        // the new colour.
        mPaint.setColor(bgColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Any orientation value other than 0 draws a vertical line.
        if (orientation == ORIENTATION_HORIZONTAL) {
            float center = (float) getHeight() * 0.5f;
            // Draw a horizontal line
            canvas.drawLine(0, center, getWidth(), center, mPaint);
        } else {
            // Draw a vertical line
            float center = (float) getWidth() * 0.5f;
            canvas.drawLine(center, 0, center, getHeight(), mPaint);
        }
    }
}
