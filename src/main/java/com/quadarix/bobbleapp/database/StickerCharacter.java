/*
 * Holds one sticker character row as a plain bean whose ten fields match the STICKER_CHARACTER
 * columns that StickerCharacterDao writes and reads by position. Instances come from three places:
 * the API constructor, the all-fields constructor the DAO uses when it reads a cursor, or the
 * no-argument constructor followed by setters.
 */
package com.quadarix.bobbleapp.database;

import android.content.Context;

import com.quadarix.bobbleapp.api.ApiStickerCharacter;

import app.util.ImageSaver;

import java.util.Date;

/** Entity mapped to table "STICKER_CHARACTER". */
public class StickerCharacter {

    /**
     * Row key. It is null until the row is inserted, and StickerCharacterDao.updateKeyAfterInsert
     * then sets it to the new SQLite row id.
     */
    private Long id;
    private String name;
    private String gender;
    private String imageUrl;
    private String localPath;
    private Long filterId;
    private Long faceToneId;
    private String skinTone;
    /**
     * A primitive, so it can never be null. The DAO stores it as 1 or 0 in a NOT NULL column, so a
     * fresh object persists as 0.
     */
    private boolean enabled;
    /**
     * Persisted as epoch milliseconds taken from getTime(). A null value leaves the UPDATED_AT
     * column NULL.
     */
    private Date updatedAt;

    public StickerCharacter() {
    }

    /**
     * A character the suggestion API sent; its image is kept under resources/stickerCharacters,
     * named after its url.
     */
    public StickerCharacter(ApiStickerCharacter character, Context context) {
        // Only id, name, gender, imageUrl, localPath and faceToneId are copied. filterId, skinTone
        // and updatedAt stay null and enabled stays false until a setter changes them, so
        // inserting this object as-is writes NULL, NULL, NULL and 0 for those columns.
        this.id = character.getId();
        this.name = character.getName();
        this.gender = character.getGender();
        this.imageUrl = character.getImageUrl();
        this.localPath = ImageSaver.getFilePath(context, character.getImageUrl(), "resources", "stickerCharacters");
        this.faceToneId = character.getFaceToneId();
    }

    /**
     * Takes every column in table order. StickerCharacterDao.readEntity calls it with the values
     * at cursor positions offset+0 through offset+9, so the parameter order must match the column
     * order.
     */
    public StickerCharacter(Long id, String name, String gender, String imageUrl, String localPath, Long filterId, Long faceToneId, String skinTone, boolean enabled, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.filterId = filterId;
        this.faceToneId = faceToneId;
        this.skinTone = skinTone;
        this.enabled = enabled;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public Long getFilterId() {
        return filterId;
    }

    public void setFilterId(Long filterId) {
        this.filterId = filterId;
    }

    public Long getFaceToneId() {
        return faceToneId;
    }

    public void setFaceToneId(Long faceToneId) {
        this.faceToneId = faceToneId;
    }

    public String getSkinTone() {
        return skinTone;
    }

    public void setSkinTone(String skinTone) {
        this.skinTone = skinTone;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
