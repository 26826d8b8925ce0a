/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * AndroidEmoji tells whether a text holds an emoji character. */
package io.rong.imkit.emoticon;

public class AndroidEmoji {

    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint >= 0x1F000 && codePoint <= 0x1FAFF
                    || codePoint >= 0x2600 && codePoint <= 0x27BF) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
