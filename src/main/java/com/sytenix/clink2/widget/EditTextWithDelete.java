package com.sytenix.clink2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.sytenix.clink2.R;

/**
 * Input field with a clear button at its end, shown while the field has focus and text; tapping
 * it empties the field. A line under the text shows the state: normal, focused, or error after
 * setStatus(STATUS_ERROR) (e.g. a required field left empty); typing or focusing leaves the error
 * state.
 */
public class EditTextWithDelete extends AppCompatEditText {
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_FOCUSED = 2;
    public static final int STATUS_ERROR = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    private Drawable deleteDrawable;
    private int status = STATUS_NORMAL;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineHeight = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        deleteDrawable = ContextCompat.getDrawable(context, R.drawable.ic_edit_text_delete);
        if (deleteDrawable != null) {
            int size = Math.round(18 * getResources().getDisplayMetrics().density);
            deleteDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (status == STATUS_ERROR) {
                    setStatus(hasFocus() ? STATUS_FOCUSED : STATUS_NORMAL);
                }
                updateDeleteIcon();
            }
        });
        updateDeleteIcon();
    }

    /**
     * One of STATUS_NORMAL, STATUS_FOCUSED or STATUS_ERROR; it picks the colour of the line.
     */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setStatus(focused ? STATUS_FOCUSED : STATUS_NORMAL);
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean show = isFocused() && getText() != null && getText().length() > 0 && isEnabled();
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            int iconStart = getWidth() - getPaddingRight() - end.getBounds().width();
            if (event.getX() >= iconStart - getCompoundDrawablePadding()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color;
        switch (status) {
            case STATUS_ERROR:
                color = ContextCompat.getColor(getContext(), R.color.edit_text_line_error);
                break;
            case STATUS_FOCUSED:
                color = ContextCompat.getColor(getContext(), R.color.edit_text_line_focused);
                break;
            default:
                color = ContextCompat.getColor(getContext(), R.color.edit_text_line_normal);
                break;
        }
        linePaint.setColor(color);
        int left = getScrollX();
        int bottom = getScrollY() + getHeight();
        canvas.drawRect(left, bottom - lineHeight, left + getWidth(), bottom, linePaint);
    }
}
