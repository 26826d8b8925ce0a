package com.sytenix.clink2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sytenix.clink2.R;

/**
 * A removable tag: text with a close mark at its end. Tapping the mark calls the listener, which
 * removes the tag.
 */
public class CloseTextView extends AppCompatTextView {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener listener;

    public CloseTextView(Context context) {
        this(context, null);
    }

    public CloseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CloseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable close = ContextCompat.getDrawable(context, R.drawable.ic_close_text);
        if (close != null) {
            int size = Math.round(14 * getResources().getDisplayMetrics().density);
            close.setBounds(0, 0, size, size);
            Drawable[] drawables = getCompoundDrawablesRelative();
            setCompoundDrawablesRelative(drawables[0], drawables[1], close, drawables[3]);
            setCompoundDrawablePadding(Math.round(4 * getResources().getDisplayMetrics().density));
        }
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null) {
            int markStart = getWidth() - getPaddingRight() - end.getBounds().width() - getCompoundDrawablePadding();
            boolean onMark = event.getX() >= markStart;
            if (onMark && event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (onMark && event.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onClose();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
