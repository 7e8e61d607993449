package com.android.inputmethod.keyboard.fonts;

import java.text.Normalizer;

/**
 * The keyboard's styled fonts, which write letters as other Unicode characters (bold, italic,
 * script, double-struck, full-width, circled...). Font 0 is the plain font, stored as no name
 * (""); any other font is stored as "font_" and its id.
 */
public class FontsMapper {
    private static final FontsMapper instance = new FontsMapper();

    public static FontsMapper getInstance() {
        return instance;
    }

    /**
     * The text with each styled letter of the font turned back into its basic letter; Unicode's
     * compatibility mappings (NFKC) give the basic letter of every styled alphabet.
     */
    public String getBasicFont(String text, String fontName) {
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }

    public String getNameFromFontId(int fontId) {
        return fontId == 0 ? "" : "font_" + fontId;
    }

    public int getIdFromFontName(String fontName) {
        return fontName == null || fontName.isEmpty() ? 0 : Integer.parseInt(fontName.substring("font_".length()));
    }
}
