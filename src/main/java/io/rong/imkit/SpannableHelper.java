package io.rong.imkit;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Link handling for chat text: a telephone link carries the bare number, and number runs that
 * look like a phone number (at least five digits, groups joined by single hyphens, e.g. 95588 or
 * 010-12345678) become links too. A tapped link then reaches LinkDialog as the plain number,
 * which offers to call it. Links are drawn without underline.
 */
public class SpannableHelper {
    private static final String TEL = "tel:";
    private static final Pattern PHONE = Pattern.compile("(?<![\\d-])\\d+(-\\d+)*(?![\\d-])");
    private static final int MIN_DIGITS = 5;

    public static void handleSpannable(String text, Spannable spannable) {
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            if (span.getURL() != null && span.getURL().startsWith(TEL)) {
                relink(spannable, span, span.getURL().substring(TEL.length()));
            }
        }
        Matcher matcher = PHONE.matcher(text);
        while (matcher.find()) {
            if (matcher.end() > spannable.length()
                    || matcher.group().replace("-", "").length() < MIN_DIGITS
                    || spannable.getSpans(matcher.start(), matcher.end(), URLSpan.class).length > 0) {
                continue;
            }
            spannable.setSpan(new NumberSpan(matcher.group()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void relink(Spannable spannable, URLSpan span, String number) {
        if (span instanceof NumberSpan) {
            return;
        }
        int start = spannable.getSpanStart(span);
        int end = spannable.getSpanEnd(span);
        spannable.removeSpan(span);
        spannable.setSpan(new NumberSpan(number), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static class NumberSpan extends URLSpan {
        NumberSpan(String number) {
            super(number);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
