/*
 * Holds one row of the STICKER_CATEGORY table: a nullable row id, the optional strings name,
 * description, iconUrl and categoryTags, the int fields stickerCount, customFlag and displayOrder,
 * and an optional update time. StickerCategoryDao reads and writes them in that column order.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

/** Entity mapped to table "STICKER_CATEGORY". */
public class StickerCategory {

    /**
     * Null until StickerCategoryDao stores the row id SQLite assigns on insert. A non-null id is
     * what makes the DAO treat the object as already keyed.
     */
    private Long id;
    private String name;
    private String description;
    private String iconUrl;
    private String categoryTags;
    /**
     * stickerCount, customFlag and displayOrder are primitives mapped to NOT NULL columns, so they
     * are never absent and start at 0 when the no-arg constructor is used.
     */
    private int stickerCount;
    private int customFlag;
    private int displayOrder;
    /**
     * Kept as a Date here, but the DAO stores it as epoch milliseconds in an INTEGER column.
     */
    private Date updatedAt;

    public StickerCategory() {
    }

    public StickerCategory(Long id, String name, String description, String iconUrl, String categoryTags, int stickerCount, int customFlag, int displayOrder, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.categoryTags = categoryTags;
        this.stickerCount = stickerCount;
        this.customFlag = customFlag;
        this.displayOrder = displayOrder;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCategoryTags() {
        return categoryTags;
    }

    public void setCategoryTags(String categoryTags) {
        this.categoryTags = categoryTags;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    public int getCustomFlag() {
        return customFlag;
    }

    public void setCustomFlag(int customFlag) {
        this.customFlag = customFlag;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
