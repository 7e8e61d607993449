/*
 * Holds one USER_PROFILE row for UserProfileEntityDao: a nullable local key, a required cloud
 * account id, text contact and image fields, two integer sync statuses and an update time. Besides
 * the accessors, getProfileState works out from four of the text fields whether the profile has
 * any content filled in.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

import app.util.ProfileState;
import app.util.ValueUtils;

/** Entity mapped to table "USER_PROFILE". */
public class UserProfileEntity {

    /**
     * Null until inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    /**
     * Primitive, so it defaults to 0 and is always written to its NOT NULL column.
     */
    private long cloudAccountId;
    private String name;
    private String gender;
    private String birthday;
    private String email;
    private String phone;
    private String previewImageUrl;
    private String imagePath;
    /**
     * Kept as int because its column is NOT NULL; it is 0 when the no-argument constructor is
     * used.
     */
    private int syncStatus;
    private int imageSyncStatus;
    private String imageId;
    private Date updatedAt;

    public UserProfileEntity() {
    }

    /**
     * Argument order matches the column order readEntity reads: cloudAccountId is second, and
     * syncStatus and imageSyncStatus are tenth and eleventh.
     */
    public UserProfileEntity(Long id, long cloudAccountId, String name, String gender, String birthday, String email, String phone, String previewImageUrl, String imagePath, int syncStatus, int imageSyncStatus, String imageId, Date updatedAt) {
        this.id = id;
        this.cloudAccountId = cloudAccountId;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.email = email;
        this.phone = phone;
        this.previewImageUrl = previewImageUrl;
        this.imagePath = imagePath;
        this.syncStatus = syncStatus;
        this.imageSyncStatus = imageSyncStatus;
        this.imageId = imageId;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCloudAccountId() {
        return cloudAccountId;
    }

    public void setCloudAccountId(long cloudAccountId) {
        this.cloudAccountId = cloudAccountId;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns the int boxed as Integer, so it is never null; the DAO unboxes it again when
     * binding.
     */
    public Integer getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Integer getImageSyncStatus() {
        return imageSyncStatus;
    }

    public void setImageSyncStatus(int imageSyncStatus) {
        this.imageSyncStatus = imageSyncStatus;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /** NONE until a name, birthday, gender or photo is set. */
    public int getProfileState() {
        // Email, phone, preview URL and image id are not checked. For example, a blank name, null
        // birthday and gender, and imagePath "/p.png" give FILLED; all four blank or null give
        // NONE.
        return ValueUtils.isBlankOrNull(name) && ValueUtils.isBlankOrNull(birthday) && ValueUtils.isBlankOrNull(gender)
                && ValueUtils.isBlankOrNull(imagePath) ? ProfileState.NONE : ProfileState.FILLED;
    }
}
