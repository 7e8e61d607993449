/*
 * Plain greenDAO entity for a row of the STICKER_TEXT table, read and written by StickerTextDao.
 * It can be built empty, from every column value, or from an ApiTextStyle, which supplies only the
 * id, font name and text color.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiTextStyle;

import java.util.Date;

/** Entity mapped to table "STICKER_TEXT". */
public class StickerText {

    /**
     * Boxed so it can be null. It is used as the row key by StickerTextDao.
     */
    private Long id;
    private String text;
    private String fontName;
    private String textColor;
    private String textStyleJson;
    private Date updatedAt;

    public StickerText() {
    }

    /** A text style the suggestion API sent with its stickers. */
    public StickerText(ApiTextStyle style) {
        // Takes the API style's id as the row id. The text, textStyleJson and updatedAt fields
        // stay null.
        this.id = style.getId();
        this.fontName = style.getFontName();
        this.textColor = style.getTextColor();
    }

    /**
     * Argument order matches the column order that StickerTextDao.readEntity reads, from id
     * through updatedAt.
     */
    public StickerText(Long id, String text, String fontName, String textColor, String textStyleJson, Date updatedAt) {
        this.id = id;
        this.text = text;
        this.fontName = fontName;
        this.textColor = textColor;
        this.textStyleJson = textStyleJson;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextStyleJson() {
        return textStyleJson;
    }

    public void setTextStyleJson(String textStyleJson) {
        this.textStyleJson = textStyleJson;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
