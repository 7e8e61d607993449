package com.android.inputmethod.keyboard.emoji;

import android.graphics.Paint;

import androidx.emoji2.text.EmojiCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers, per emoji, whether it can be drawn: with the system font until EmojiCompat has loaded
 * (reInitialise), with EmojiCompat's glyphs after. Answers are cached until the next (re)initialise.
 */
public final class EmojiAsyncTask {
    private static final Map<String, Boolean> drawable = new ConcurrentHashMap<>();
    private static final Paint paint = new Paint();
    private static volatile boolean compatLoaded;

    private EmojiAsyncTask() {
    }

    public static void initialise() {
        compatLoaded = false;
        drawable.clear();
    }

    public static void reInitialise() {
        compatLoaded = true;
        drawable.clear();
    }

    static boolean canDraw(String emoji) {
        if (emoji == null || emoji.isEmpty()) {
            return false;
        }
        Boolean known = drawable.get(emoji);
        if (known == null) {
            known = compatLoaded ? EmojiCompat.get().hasEmojiGlyph(emoji) : paint.hasGlyph(emoji);
            drawable.put(emoji, known);
        }
        return known;
    }
}
