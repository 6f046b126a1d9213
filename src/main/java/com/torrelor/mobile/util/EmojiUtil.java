package com.torrelor.mobile.util;

/**
 * Finds emoji in user text, which the server can't store.
 */
public class EmojiUtil {

    public static boolean containsEmoji(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Pictographs and emoticons (U+1F000 on), misc symbols and dingbats, and the emoji
            // joiner and variation selector.
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0x200D || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
