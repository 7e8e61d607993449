/*
 * Holds one row of the STICKER_BACKGROUND table: a nullable row id, three strings for an image
 * URL, a local path and a color, and an optional update time. StickerBackgroundDao reads and
 * writes all of them column by column.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

/** Entity mapped to table "STICKER_BACKGROUND". */
public class StickerBackground {

    private Long id;
    private String imageUrl;
    private String localPath;
    private String color;
    /**
     * Stored as the millisecond count from Date.getTime() and rebuilt with new Date(millis). A
     * null Date is stored as NULL and read back as null.
     */
    private Date updatedAt;

    public StickerBackground() {
    }

    public StickerBackground(Long id, String imageUrl, String localPath, String color, Date updatedAt) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.color = color;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
