/*
 * Holds one animation pack row: a local row id, the server's pack id, display data and where the
 * pack's files lie. A record comes either from the all-fields constructor or from an API pack once
 * its zip is unpacked. Setters let other code fill the fields that the API constructor leaves at
 * their defaults.
 */
package com.quadarix.bobbleapp.database;

import android.content.Context;

import com.quadarix.bobbleapp.api.ApiBobbleAnimationPack;

import app.util.ImageSaver;

import java.util.Date;

/** Entity mapped to table "BOBBLE_ANIMATION_PACK". */
public class AnimationPackRecord {

    /**
     * Row key, kept apart from packId, which is the server's id; the API constructor leaves it
     * null.
     */
    private Long id;
    private long packId;
    private String name;
    private String iconPath;
    private String localPath;
    /**
     * Nullable; only the all-fields constructor or the setter gives it a value.
     */
    private Date date;
    private int displayOrder;
    private String gender;
    private String category;
    private boolean active;
    private String availability;
    private boolean downloaded;

    public AnimationPackRecord() {
    }

    public AnimationPackRecord(Long id, long packId, String name, String iconPath, String localPath, Date date, int displayOrder, String gender, String category, boolean active, String availability, boolean downloaded) {
        this.id = id;
        this.packId = packId;
        this.name = name;
        this.iconPath = iconPath;
        this.localPath = localPath;
        this.date = date;
        this.displayOrder = displayOrder;
        this.gender = gender;
        this.category = category;
        this.active = active;
        this.availability = availability;
        this.downloaded = downloaded;
    }

    /** A pack unpacked from its zip into resources/bobbleAnimationPack/bobble_animation_pack_<id>. */
    public AnimationPackRecord(Context context, ApiBobbleAnimationPack pack) {
        // From an API pack only the id and the name are copied. iconPath, date, gender and
        // category stay null, displayOrder stays 0 and active stays false until they are set.
        this.packId = pack.getBobbleAnimationPackId();
        this.name = pack.getBobbleAnimationPackName();
        // packId must be assigned first because the directory name is built from it; pack 42, for
        // example, gives bobble_animation_pack_42.
        this.localPath = ImageSaver.getDirectory(context, "resources", "bobbleAnimationPack", "bobble_animation_pack_" + packId);
        // A pack built this way is marked available and downloaded at once, since the record
        // stands for a pack whose zip has already been unpacked.
        this.availability = "available";
        this.downloaded = true;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPackId() {
        return packId;
    }

    public void setPackId(long packId) {
        this.packId = packId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
