/*
 * Adds span handling on top of the parent view's underline stripping, and runs it on every draw.
 * After the parent's stripUnderlines, the text goes to SpannableHelper.handleSpannable. Spannable
 * text is changed in place, while plain non-empty text is first copied into a
 * SpannableStringBuilder and then set back.
 */
package io.rong.imkit;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import io.rong.imkit.reference.ReferenceAutoLinkTextView;

public class SytenixReferenceAutoLinkTextView extends ReferenceAutoLinkTextView {

    public SytenixReferenceAutoLinkTextView(Context context) {
        super(context);
    }

    public SytenixReferenceAutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SytenixReferenceAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SytenixReferenceAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void stripUnderlines() {
        super.stripUnderlines();

        // Spannable text is edited directly, so no setText call is needed here.
        if (getText() instanceof Spannable) {
            Spannable mStringBuilder = (Spannable) getText();
            SpannableHelper.handleSpannable(getText().toString(), mStringBuilder);
        } else if (!TextUtils.isEmpty(getText())) {
            SpannableStringBuilder mStringBuilder = new SpannableStringBuilder(getText());
            SpannableHelper.handleSpannable(getText().toString(), mStringBuilder);
            // Setting the text as SPANNABLE means later calls find a Spannable and take the
            // in-place branch above.
            setText(mStringBuilder, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This runs after the parent has drawn, so any span changes show up on the next draw, not
        // this one.
        stripUnderlines();
    }
}
