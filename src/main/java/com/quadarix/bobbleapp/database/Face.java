/*
 * Holds one face record as a mutable bean with 52 fields, which mirror in the same order the 52
 * columns of the FACE table that FaceDao reads and writes. FaceDao's readEntity builds a Face
 * through the all-argument constructor in column order, or refreshes an existing one through its
 * setters. bindValues reads every getter to fill an insert or update statement. Fields of wrapper
 * or reference type may be stored as SQL NULL. The float, int and boolean fields are primitives
 * kept in NOT NULL columns, so they default to zero or false when a Face is built empty and are
 * always written.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;
import java.util.Map;

/** Entity mapped to table "FACE". */
public class Face {

    /**
     * Primary key written to the _id column. It stays null on a fresh Face until
     * FaceDao.updateKeyAfterInsert sets it to the SQLite row id, and only then does FaceDao.hasKey
     * report true.
     */
    private Long id;
    /**
     * Nullable Long, so an unset server id stays NULL in SERVER_ID rather than being stored as 0,
     * unlike the primitive fields below.
     */
    private Long serverId;
    /**
     * The six coordinate floats are written with bindDouble into REAL NOT NULL columns and read
     * back with getFloat. A value such as 0.1f is held as the double 0.10000000149 in the table
     * and narrows back to exactly 0.1f on read.
     */
    private float mouthX;
    private float mouthY;
    private float leftEyeX;
    private float leftEyeY;
    private float rightEyeX;
    private float rightEyeY;
    private String localImage;
    private String imageName;
    private String skinColor;
    /**
     * Both timestamps are stored as epoch milliseconds from Date.getTime and rebuilt with new
     * Date(millis), so a Date of 2500 ms is saved as 2500. The field keeps the caller's Date
     * instance, so mutating that Date later changes what the next save writes.
     */
    private Date updatedAt;
    private Date createdAt;
    /**
     * Stored as 1 or 0 in DELETED; on read any nonzero value becomes true.
     */
    private boolean deleted;
    private String imageUrl;
    /**
     * Scale and rotation are primitive floats like the coordinates, so they are always written and
     * read back as 0 when never set.
     */
    private float faceScale;
    private float faceRotation;
    private String combinedLayer;
    /**
     * Stored as 1 or 0 in DOWNLOAD_IMAGE, in the same way as deleted.
     */
    private boolean downloadImage;
    /**
     * Kept as an opaque string; FaceDao stores and returns it unchanged without parsing it.
     */
    private String featurePoints;
    private String syncStatus;
    private String faceType;
    /**
     * The only map-valued field. FaceDao turns it into one TEXT value in LOCAL_S2_IMAGE through
     * StringMapConverter and rebuilds it on read. A null map stays NULL in the column and is read
     * back as null.
     */
    private Map<String, String> localS2Image;
    private String s2ImageUrl;
    private String gender;
    private String relation;
    private String hairImage;
    private String hairImageUrl;
    private String hairStyle;
    private String combinedLayerUrl;
    private String bobbleCategory;
    private String eyeImage;
    private String eyeImageUrl;
    private String lipImage;
    private String lipImageUrl;
    private String noseImage;
    private String noseImageUrl;
    private String shadowImage;
    private String shadowImageUrl;
    private String maskImage;
    private String maskImageUrl;
    private String faceSource;
    /**
     * Like animationJson, held as plain text that FaceDao binds and reads unchanged.
     */
    private String extraJson;
    /**
     * int fields bound with bindLong into INTEGER NOT NULL columns, so an unset width or height is
     * stored as 0.
     */
    private int width;
    private int height;
    private String ageGroup;
    private String headType;
    /**
     * Nullable Long, so a missing character id is stored as NULL rather than 0.
     */
    private Long characterId;
    private String bodyType;
    private String animationJson;
    /**
     * Nullable like serverId; an unset value stays NULL in SERVER_SYNC_ID.
     */
    private Long serverSyncId;
    private String deviceId;

    /**
     * Leaves every reference null and every primitive at 0 or false. In this state FaceDao.hasKey
     * returns false and an insert gets a fresh row id.
     */
    public Face() {
    }

    /**
     * Parameter order must match ordinals 0 to 51 in FaceDao.Properties, because readEntity passes
     * cursor values to this constructor by position. Adding or moving a field means changing this
     * signature, the table definition, both bindValues overloads and both readEntity methods
     * together. Runs of same-typed parameters, such as the six floats mouthX through rightEyeY,
     * mean a swapped argument still compiles.
     */
    public Face(Long id, Long serverId, float mouthX, float mouthY, float leftEyeX, float leftEyeY, float rightEyeX, float rightEyeY, String localImage, String imageName, String skinColor, Date updatedAt, Date createdAt, boolean deleted, String imageUrl, float faceScale, float faceRotation, String combinedLayer, boolean downloadImage, String featurePoints, String syncStatus, String faceType, Map<String, String> localS2Image, String s2ImageUrl, String gender, String relation, String hairImage, String hairImageUrl, String hairStyle, String combinedLayerUrl, String bobbleCategory, String eyeImage, String eyeImageUrl, String lipImage, String lipImageUrl, String noseImage, String noseImageUrl, String shadowImage, String shadowImageUrl, String maskImage, String maskImageUrl, String faceSource, String extraJson, int width, int height, String ageGroup, String headType, Long characterId, String bodyType, String animationJson, Long serverSyncId, String deviceId) {
        this.id = id;
        this.serverId = serverId;
        this.mouthX = mouthX;
        this.mouthY = mouthY;
        this.leftEyeX = leftEyeX;
        this.leftEyeY = leftEyeY;
        this.rightEyeX = rightEyeX;
        this.rightEyeY = rightEyeY;
        this.localImage = localImage;
        this.imageName = imageName;
        this.skinColor = skinColor;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.deleted = deleted;
        this.imageUrl = imageUrl;
        this.faceScale = faceScale;
        this.faceRotation = faceRotation;
        this.combinedLayer = combinedLayer;
        this.downloadImage = downloadImage;
        this.featurePoints = featurePoints;
        this.syncStatus = syncStatus;
        this.faceType = faceType;
        this.localS2Image = localS2Image;
        this.s2ImageUrl = s2ImageUrl;
        this.gender = gender;
        this.relation = relation;
        this.hairImage = hairImage;
        this.hairImageUrl = hairImageUrl;
        this.hairStyle = hairStyle;
        this.combinedLayerUrl = combinedLayerUrl;
        this.bobbleCategory = bobbleCategory;
        this.eyeImage = eyeImage;
        this.eyeImageUrl = eyeImageUrl;
        this.lipImage = lipImage;
        this.lipImageUrl = lipImageUrl;
        this.noseImage = noseImage;
        this.noseImageUrl = noseImageUrl;
        this.shadowImage = shadowImage;
        this.shadowImageUrl = shadowImageUrl;
        this.maskImage = maskImage;
        this.maskImageUrl = maskImageUrl;
        this.faceSource = faceSource;
        this.extraJson = extraJson;
        this.width = width;
        this.height = height;
        this.ageGroup = ageGroup;
        this.headType = headType;
        this.characterId = characterId;
        this.bodyType = bodyType;
        this.animationJson = animationJson;
        this.serverSyncId = serverSyncId;
        this.deviceId = deviceId;
    }

    public Long getId() {
        return id;
    }

    /**
     * FaceDao.updateKeyAfterInsert calls this with the new row id, and the refreshing readEntity
     * calls it with the stored _id. Changing it by hand changes the key that FaceDao.getKey
     * reports for this object.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public float getMouthX() {
        return mouthX;
    }

    public void setMouthX(float mouthX) {
        this.mouthX = mouthX;
    }

    public float getMouthY() {
        return mouthY;
    }

    public void setMouthY(float mouthY) {
        this.mouthY = mouthY;
    }

    public float getLeftEyeX() {
        return leftEyeX;
    }

    public void setLeftEyeX(float leftEyeX) {
        this.leftEyeX = leftEyeX;
    }

    public float getLeftEyeY() {
        return leftEyeY;
    }

    public void setLeftEyeY(float leftEyeY) {
        this.leftEyeY = leftEyeY;
    }

    public float getRightEyeX() {
        return rightEyeX;
    }

    public void setRightEyeX(float rightEyeX) {
        this.rightEyeX = rightEyeX;
    }

    public float getRightEyeY() {
        return rightEyeY;
    }

    public void setRightEyeY(float rightEyeY) {
        this.rightEyeY = rightEyeY;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getSkinColor() {
        return skinColor;
    }

    public void setSkinColor(String skinColor) {
        this.skinColor = skinColor;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Stores the given Date reference as-is; bindValues later reads its getTime value.
     */
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Only flips the flag in memory; the table sees it on the next save through FaceDao.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getFaceScale() {
        return faceScale;
    }

    public void setFaceScale(float faceScale) {
        this.faceScale = faceScale;
    }

    public float getFaceRotation() {
        return faceRotation;
    }

    public void setFaceRotation(float faceRotation) {
        this.faceRotation = faceRotation;
    }

    public String getCombinedLayer() {
        return combinedLayer;
    }

    public void setCombinedLayer(String combinedLayer) {
        this.combinedLayer = combinedLayer;
    }

    public boolean isDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(boolean downloadImage) {
        this.downloadImage = downloadImage;
    }

    public String getFeaturePoints() {
        return featurePoints;
    }

    public void setFeaturePoints(String featurePoints) {
        this.featurePoints = featurePoints;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getFaceType() {
        return faceType;
    }

    public void setFaceType(String faceType) {
        this.faceType = faceType;
    }

    /**
     * Returns the held map itself rather than a copy, so changes made through the returned map are
     * what the next bindValues converts and stores.
     */
    public Map<String, String> getLocalS2Image() {
        return localS2Image;
    }

    /**
     * Keeps the caller's map reference; passing null makes the next save write NULL to
     * LOCAL_S2_IMAGE.
     */
    public void setLocalS2Image(Map<String, String> localS2Image) {
        this.localS2Image = localS2Image;
    }

    public String getS2ImageUrl() {
        return s2ImageUrl;
    }

    public void setS2ImageUrl(String s2ImageUrl) {
        this.s2ImageUrl = s2ImageUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getHairImage() {
        return hairImage;
    }

    public void setHairImage(String hairImage) {
        this.hairImage = hairImage;
    }

    public String getHairImageUrl() {
        return hairImageUrl;
    }

    public void setHairImageUrl(String hairImageUrl) {
        this.hairImageUrl = hairImageUrl;
    }

    public String getHairStyle() {
        return hairStyle;
    }

    public void setHairStyle(String hairStyle) {
        this.hairStyle = hairStyle;
    }

    public String getCombinedLayerUrl() {
        return combinedLayerUrl;
    }

    public void setCombinedLayerUrl(String combinedLayerUrl) {
        this.combinedLayerUrl = combinedLayerUrl;
    }

    public String getBobbleCategory() {
        return bobbleCategory;
    }

    public void setBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
    }

    public String getEyeImage() {
        return eyeImage;
    }

    public void setEyeImage(String eyeImage) {
        this.eyeImage = eyeImage;
    }

    public String getEyeImageUrl() {
        return eyeImageUrl;
    }

    public void setEyeImageUrl(String eyeImageUrl) {
        this.eyeImageUrl = eyeImageUrl;
    }

    public String getLipImage() {
        return lipImage;
    }

    public void setLipImage(String lipImage) {
        this.lipImage = lipImage;
    }

    public String getLipImageUrl() {
        return lipImageUrl;
    }

    public void setLipImageUrl(String lipImageUrl) {
        this.lipImageUrl = lipImageUrl;
    }

    public String getNoseImage() {
        return noseImage;
    }

    public void setNoseImage(String noseImage) {
        this.noseImage = noseImage;
    }

    public String getNoseImageUrl() {
        return noseImageUrl;
    }

    public void setNoseImageUrl(String noseImageUrl) {
        this.noseImageUrl = noseImageUrl;
    }

    public String getShadowImage() {
        return shadowImage;
    }

    public void setShadowImage(String shadowImage) {
        this.shadowImage = shadowImage;
    }

    public String getShadowImageUrl() {
        return shadowImageUrl;
    }

    public void setShadowImageUrl(String shadowImageUrl) {
        this.shadowImageUrl = shadowImageUrl;
    }

    public String getMaskImage() {
        return maskImage;
    }

    public void setMaskImage(String maskImage) {
        this.maskImage = maskImage;
    }

    public String getMaskImageUrl() {
        return maskImageUrl;
    }

    public void setMaskImageUrl(String maskImageUrl) {
        this.maskImageUrl = maskImageUrl;
    }

    public String getFaceSource() {
        return faceSource;
    }

    public void setFaceSource(String faceSource) {
        this.faceSource = faceSource;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    /**
     * Zero when never set, since the field is a primitive int and the constructor path reads it
     * from a NOT NULL column.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public Long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getAnimationJson() {
        return animationJson;
    }

    public void setAnimationJson(String animationJson) {
        this.animationJson = animationJson;
    }

    /**
     * May return null, which FaceDao treats as NULL in SERVER_SYNC_ID.
     */
    public Long getServerSyncId() {
        return serverSyncId;
    }

    public void setServerSyncId(Long serverSyncId) {
        this.serverSyncId = serverSyncId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A null device id leaves DEVICE_ID NULL, because bindValues skips null strings.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
