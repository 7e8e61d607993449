/*
 * Plain mutable record for one stored template row, with no logic of its own. TemplateDao builds
 * instances through the all-field constructor or refreshes existing ones through the setters when
 * it reads a cursor. It reads every field back through the getters when it binds an insert or
 * update statement. The wrapper, String and Date fields map to nullable columns. The six primitive
 * booleans map to NOT NULL integer columns that hold 0 or 1.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

/** Entity mapped to table "TEMPLATE". */
public class Template {

    /**
     * Null until the row is first inserted. TemplateDao.hasKey treats null as having no key, and
     * updateKeyAfterInsert then stores the SQLite row id here.
     */
    private Long id;
    /**
     * Kept apart from id and stored in SERVER_ID, a nullable column with no unique constraint, so
     * two rows may share a value or both have none.
     */
    private Long serverId;
    private String name;
    private String type;
    private String caption;
    private String campaign;
    private String url;
    private String localImage;
    /**
     * Like the other primitive booleans, this is false on a new no-argument instance and is
     * written as 1 or 0, so its column never holds NULL.
     */
    private boolean downloadImage;
    private String imageUrl;
    private String imageName;
    private String thumbnailUrl;
    private String thumbnailName;
    private boolean thumbnailGenerated;
    private String layout;
    private String layoutType;
    private String renderData;
    private String shareText;
    private String shareTextKey;
    private String cacheKey;
    private String status;
    private boolean customTemplate;
    private boolean downloaded;
    private boolean loaded;
    private boolean deleted;
    /**
     * Both dates are stored as the millisecond count from Date.getTime(), and a null date is
     * stored as SQL NULL and read back as null. For example, a Date 1500 ms after the epoch is
     * stored as 1500 and read back as new Date(1500).
     */
    private Date createdAt;
    private Date updatedAt;

    /**
     * Leaves every object field null and every boolean false, so the instance has no key until it
     * is inserted.
     */
    public Template() {
    }

    /**
     * The parameter order mirrors the column order that TemplateDao.readEntity passes
     * positionally, from id at index 0 through updatedAt at index 26. Many neighbouring parameters
     * share the String type, so reordering them here without changing readEntity would still
     * compile but would put values into the wrong fields.
     */
    public Template(Long id, Long serverId, String name, String type, String caption, String campaign, String url, String localImage, boolean downloadImage, String imageUrl, String imageName, String thumbnailUrl, String thumbnailName, boolean thumbnailGenerated, String layout, String layoutType, String renderData, String shareText, String shareTextKey, String cacheKey, String status, boolean customTemplate, boolean downloaded, boolean loaded, boolean deleted, Date createdAt, Date updatedAt) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.type = type;
        this.caption = caption;
        this.campaign = campaign;
        this.url = url;
        this.localImage = localImage;
        this.downloadImage = downloadImage;
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.thumbnailUrl = thumbnailUrl;
        this.thumbnailName = thumbnailName;
        this.thumbnailGenerated = thumbnailGenerated;
        this.layout = layout;
        this.layoutType = layoutType;
        this.renderData = renderData;
        this.shareText = shareText;
        this.shareTextKey = shareTextKey;
        this.cacheKey = cacheKey;
        this.status = status;
        this.customTemplate = customTemplate;
        this.downloaded = downloaded;
        this.loaded = loaded;
        this.deleted = deleted;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    /**
     * TemplateDao.updateKeyAfterInsert calls this with the new row id, and the refreshing
     * readEntity overwrites it from the cursor.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public boolean isDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(boolean downloadImage) {
        this.downloadImage = downloadImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public boolean isThumbnailGenerated() {
        return thumbnailGenerated;
    }

    public void setThumbnailGenerated(boolean thumbnailGenerated) {
        this.thumbnailGenerated = thumbnailGenerated;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public String getRenderData() {
        return renderData;
    }

    public void setRenderData(String renderData) {
        this.renderData = renderData;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareTextKey() {
        return shareTextKey;
    }

    public void setShareTextKey(String shareTextKey) {
        this.shareTextKey = shareTextKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isCustomTemplate() {
        return customTemplate;
    }

    public void setCustomTemplate(boolean customTemplate) {
        this.customTemplate = customTemplate;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns the held Date object itself, so mutating the returned value changes this entity as
     * well.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
