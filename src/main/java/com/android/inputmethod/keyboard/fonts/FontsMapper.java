package com.android.inputmethod.keyboard.fonts;

/**
 * The keyboard's fonts by id: 0 is the plain font, stored as no name (""); any other font is
 * stored as "font_" and its id.
 */
public class FontsMapper {
    private static final FontsMapper instance = new FontsMapper();

    public static FontsMapper getInstance() {
        return instance;
    }

    public String getNameFromFontId(int fontId) {
        return fontId == 0 ? "" : "font_" + fontId;
    }
}
