package com.quadarix.bobbleapp.api;

/** A sticker text style as the suggestion API sends it with the stickers that use it. */
public class ApiTextStyle {
    private Long id;
    private String fontName;
    private String textColor;

    public Long getId() {
        return id;
    }

    public String getFontName() {
        return fontName;
    }

    public String getTextColor() {
        return textColor;
    }
}
