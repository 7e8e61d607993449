/*
 * Splits text into whole emoji strings by scanning its code points, and collects the emoji keys
 * from the cache's image and animated maps that Emoji.isValid accepts for a type.
 * extractEmojisFromText starts a string at an emoji or keycap start, then absorbs modifiers,
 * joiners and a flag's second half. getEmojis merges both key sets in first-seen order, keeping
 * each emoji once.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ime.EmojiCacheManager;

/** Emojis in typed text, and the emojis this user's big-emoji config gives art for. */
public final class EmojiPersonalizationUtils {

    private EmojiPersonalizationUtils() {
    }

    /**
     * The emojis of the text in order, each with its joined parts (skin tone, variation selector,
     * zero-width joiner sequences, keycaps, flag pairs); none for null.
     */
    public static List<String> extractEmojisFromText(String text) {
        List<String> emojis = new ArrayList<>();
        // i moves forward by at least one code point on each pass, so the scan ends; code points
        // that start no emoji are skipped.
        int i = 0;
        while (text != null && i < text.length()) {
            int start = i;
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (!isEmojiStart(codePoint) && !isKeycapStart(text, i, codePoint)) {
                continue;
            }
            // A flag is two regional indicators, and this lets exactly one more join: U+1F1EE
            // U+1F1F3 gives one string, while a third indicator starts a new one.
            boolean flag = isRegionalIndicator(codePoint);
            while (i < text.length()) {
                int next = text.codePointAt(i);
                if (flag && isRegionalIndicator(next)) {
                    flag = false;
                } else if (next == 0x200D && i + 1 < text.length()) {
                    i += 1;
                    next = text.codePointAt(i);
                } else if (!(next == 0xFE0F || next == 0x20E3 || (next >= 0x1F3FB && next <= 0x1F3FF)
                        || (next >= 0xE0020 && next <= 0xE007F))) {
                    break;
                }
                i += Character.charCount(next);
            }
            // The substring runs from the first code point to i, so surrogate pairs and joined
            // parts stay whole.
            emojis.add(text.substring(start, i));
        }
        return emojis;
    }

    /** The emojis with big-emoji art that can be drawn for the emoji type. */
    public static Set<String> getEmojis(int emojiType) {
        Set<String> emojis = new LinkedHashSet<>();
        EmojiCacheManager cache = EmojiCacheManager.getInstance();
        // The LinkedHashSet keeps image keys before animated ones, and an emoji found in both maps
        // appears once.
        emojis.addAll(cache.getImageEmojiPaths().keySet());
        emojis.addAll(cache.getAnimatedEmojiPaths().keySet());
        emojis.removeIf(emoji -> !Emoji.isValid(emoji, emojiType));
        return emojis;
    }

    private static boolean isEmojiStart(int codePoint) {
        // Everything in U+1F000 to U+1FAFF starts an emoji; in U+2190 to U+2BFF only "other
        // symbol" code points do, so that range's math symbols don't.
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF
                || codePoint >= 0x2190 && codePoint <= 0x2BFF && Character.getType(codePoint) == Character.OTHER_SYMBOL;
    }

    /**
     * i is the index after the digit, '#' or '*'; a keycap needs an optional FE0F and then 20E3,
     * as in "1", FE0F, 20E3, while a bare "#" is not one.
     */
    private static boolean isKeycapStart(String text, int i, int codePoint) {
        if (codePoint != '#' && codePoint != '*' && (codePoint < '0' || codePoint > '9')) {
            return false;
        }
        if (i < text.length() && text.charAt(i) == 0xFE0F) {
            i++;
        }
        return i < text.length() && text.charAt(i) == 0x20E3;
    }

    private static boolean isRegionalIndicator(int codePoint) {
        return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
    }
}
