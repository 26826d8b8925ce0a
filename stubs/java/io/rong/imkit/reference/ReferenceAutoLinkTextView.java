/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * ReferenceAutoLinkTextView is a text view whose links are drawn without underline. */
package io.rong.imkit.reference;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReferenceAutoLinkTextView extends TextView {

    public ReferenceAutoLinkTextView(Context context) {
        super(context);
    }

    public ReferenceAutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReferenceAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReferenceAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Replaces every link span of a spannable text by one that draws no underline. */
    public void stripUnderlines() {
        if (!(getText() instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (span instanceof NoUnderlineSpan) {
                continue;
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new NoUnderlineSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static class NoUnderlineSpan extends URLSpan {
        NoUnderlineSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
