package com.sytenix.clink.view.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A root layout that notices the soft keyboard by its own height: with adjustResize the window
 * shrinks the layout when the keyboard opens. A loss of more than a quarter of the tallest height
 * seen counts as the keyboard showing; getting back above that counts as it hiding.
 */
public class MeasureLinearLayout extends LinearLayout {
    private final KeyBoardObservable keyBoardObservable = new KeyBoardObservable();
    // 测量到的最大高度，视为键盘收起时的高度
    private int maxHeight = 0;
    private boolean keyBoardShowing = false;

    public MeasureLinearLayout(Context context) {
        super(context);
    }

    public MeasureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyBoardObservable getKeyBoardObservable() {
        return keyBoardObservable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > maxHeight) {
            maxHeight = height;
        }
        int lost = maxHeight - height;
        boolean show = lost > maxHeight / 4;
        if (show != keyBoardShowing) {
            keyBoardShowing = show;
            final int keyBoardHeight = show ? lost : 0;
            // Told after this layout pass, since observers usually change visibilities.
            post(() -> keyBoardObservable.notifyKeyBoardChanged(show, keyBoardHeight));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
