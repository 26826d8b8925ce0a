package com.sytenix.clink2.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between emoji characters ("codes") and the "[:hex:]" descriptions the chat server and
 * the visitor side exchange, e.g. "😃" and "[:1f603:]". EmojiUtils.detailEmoji reads the same
 * form for notifications and list summaries.
 */
public class SytenixEmojiUtils {
    private static final Pattern DESCRIPTION = Pattern.compile("\\[:([0-9a-fA-F]{2,6}):\\]");

    private static volatile SytenixEmojiUtils instance;

    private SytenixEmojiUtils() {
    }

    public static SytenixEmojiUtils getInstance() {
        if (instance == null) {
            synchronized (SytenixEmojiUtils.class) {
                if (instance == null) {
                    instance = new SytenixEmojiUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces each emoji character by its description; other text stays as it is.
     */
    public String parseCodeToDescription(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                sb.append("[:").append(Integer.toHexString(codePoint).toLowerCase(Locale.ROOT)).append(":]");
            } else if (codePoint != 0xFE0F) {
                // the emoji presentation selector carries no character of its own
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    /**
     * Replaces each valid "[:hex:]" description by its character; other text stays as it is.
     */
    public String parseDescriptionToCode(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        Matcher matcher = DESCRIPTION.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            String replacement = Character.isValidCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint)) : matcher.group();
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Pictographs and emoticons of the supplementary planes, plus the BMP symbols the emoji
     * keyboard offers (☺ ❤ ⭐ ⚡ and their neighbours).
     */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF);
    }
}
