/*
 * Converts bracketed emoji codes in text into the emoji characters themselves. detailEmoji holds a
 * fixed list of codes written as "[:hex:]", finds the ones present in the input and swaps each for
 * the character that getEmojStringByKey builds from the hex value. formatEmoji only logs the
 * UTF-16 escapes of a string and returns it unchanged.
 */
package com.sytenix.clink2.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EmojiUtils {
    public static String formatEmoji(int codePoint, String emojiObj) {
        StringBuffer unicodeBuffer = new StringBuffer();
        for (int i = 0; i < emojiObj.length(); i++) {
            unicodeBuffer.append("\\u" + Integer.toHexString(emojiObj.charAt(i)));
        }
        LogUtils.i("formatEmoji: " + unicodeBuffer.toString());
        return emojiObj;
    }

    /**
     * Unknown codes, and text with no codes, come back unchanged; a null input throws at the first
     * indexOf.
     */
    public static String detailEmoji(String templet) {
        List<String> emojis = new ArrayList<String>();
        emojis.add("[:1f603:]");
        emojis.add("[:1f600:]");
        emojis.add("[:1f60a:]");
        emojis.add("[:263a:]");
        emojis.add("[:1f609:]");
        emojis.add("[:1f60d:]");
        emojis.add("[:1f618:]");
        emojis.add("[:1f61a:]");
        emojis.add("[:1f61c:]");
        emojis.add("[:1f61d:]");
        emojis.add("[:1f633:]");
        emojis.add("[:1f601:]");
        emojis.add("[:1f614:]");
        emojis.add("[:1f60c:]");
        emojis.add("[:1f612:]");
        emojis.add("[:1f61f:]");
        emojis.add("[:1f61e:]");
        emojis.add("[:1f623:]");
        emojis.add("[:1f622:]");
        emojis.add("[:1f602:]");
        emojis.add("[:1f62d:]");
        emojis.add("[:1f62a:]");
        emojis.add("[:1f630:]");
        emojis.add("[:1f605:]");
        emojis.add("[:1f613:]");
        emojis.add("[:1f62b:]");
        emojis.add("[:1f629:]");
        emojis.add("[:1f628:]");
        emojis.add("[:1f631:]");
        emojis.add("[:1f621:]");
        emojis.add("[:1f624:]");
        emojis.add("[:1f616:]");
        emojis.add("[:1f606:]");
        emojis.add("[:1f60b:]");
        emojis.add("[:1f637:]");
        emojis.add("[:1f60e:]");
        emojis.add("[:1f634:]");
        emojis.add("[:1f632:]");
        emojis.add("[:1f635:]");
        emojis.add("[:1f608:]");
        emojis.add("[:1f47f:]");
        emojis.add("[:1f62f:]");
        emojis.add("[:1f62c:]");
        emojis.add("[:1f615:]");
        emojis.add("[:1f636:]");
        emojis.add("[:1f607:]");
        emojis.add("[:1f60f:]");
        emojis.add("[:1f611:]");
        emojis.add("[:1f648:]");
        emojis.add("[:1f649:]");
        emojis.add("[:1f64a:]");
        emojis.add("[:1f47d:]");
        emojis.add("[:1f4a9:]");
        emojis.add("[:2764:]");
        emojis.add("[:1f494:]");
        emojis.add("[:1f525:]");
        emojis.add("[:1f4a2:]");
        emojis.add("[:1f4a4:]");
        emojis.add("[:1f6ab:]");
        emojis.add("[:2b50:]");
        emojis.add("[:26a1:]");

        for (int index = 0; index < emojis.size(); index++) {
            String key = emojis.get(index);
            // The indexOf check skips keys that are absent, so replaceAll runs only for codes that
            // actually occur.
            if (templet.indexOf(key) > -1) {
                String emoji = getEmojStringByKey(key);
                // The key is quoted because "[" would otherwise open a regex character class;
                // quoting makes the whole key match literally.
                templet = templet.replaceAll(Pattern.quote(key), emoji);
            }
        }
        return templet;
    }

    private static String getEmojStringByKey(String key) {
        String value = "";
        // Removes the two-character wrappers "[:" and ":]", so "[:1f603:]" gives "1f603".
        String unicodeValue = key.substring(2, key.length() - 2);
        // "1f603" parses as hex 0x1F603, which is above 0xFFFF, so toChars returns a surrogate
        // pair of two chars; "263a" yields a single char.
        char[] chars = Character.toChars(Integer.parseInt(unicodeValue, 16));
        value += Character.toString(chars[0]);
        for (int i = 1; i < chars.length; i++) {
            value += Character.toString(chars[i]);
        }
        return value;
    }
}
