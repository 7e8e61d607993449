/*
 * Holds one sticker row for greenDAO and, once attached to an AppDatabase session, can load its
 * category lazily and delete, refresh or update itself. The session arrives through
 * __setDaoSession, which also picks the StickerDao used by the three active-entity methods. Until
 * that call, or after it is given null, those methods throw DaoException. The category link is
 * kept twice: categoryId is the stored column, while stickerCategory and
 * stickerCategory__resolvedKey cache the loaded object and the key it was loaded for.
 * getStickerCategory therefore queries again only when categoryId has changed since the last load.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiSticker;

import java.util.Date;
import org.greenrobot.greendao.DaoException;

/** Entity mapped to table "STICKER". */
public class StickerItem {

    /**
     * Boxed so it can be null. The no-arg and ApiSticker constructors leave it null.
     */
    private Long id;
    private Long stickerId;
    /**
     * Primitive, so it can never be null and defaults to 0. It is the key getStickerCategory loads
     * by, and setStickerCategory overwrites it.
     */
    private long categoryId;
    private String stickerName;
    private String tag;
    private String otfText;
    private String languages;
    private String imageUrl;
    private String localPath;
    private String layerOrder;
    private String filterJson;
    private Long characterId;
    private Long backgroundId;
    private Long textId;
    private Long expressionPrimaryId;
    private Long expressionSecondaryId;
    private Long wigId;
    private Long mergeTag;
    private String headKey;
    private Long headType;
    private String type;
    private int position;
    private boolean enabled;
    private boolean hidden;
    private String shareImpressionTrackers;
    private String viewImpressionTrackers;
    private boolean textFirst;
    private boolean headSupported;
    private boolean available;
    private boolean onTheFly;
    private Date updatedAt;

    /** Used to resolve relations */
    private transient AppDatabase daoSession;

    /** Used for active entity operations. */
    private transient StickerDao myDao;

    /**
     * Cached category, valid only while stickerCategory__resolvedKey equals categoryId.
     */
    private StickerCategory stickerCategory;
    /**
     * Key the cached category was loaded for. It stays null until the first resolve or set, which
     * forces the first getStickerCategory call to query.
     */
    private Long stickerCategory__resolvedKey;

    public StickerItem() {
    }

    /** An on-the-fly sticker the suggestion API sent. */
    public StickerItem(ApiSticker sticker) {
        // Only the sticker id is copied. Every other field keeps its Java default: null
        // references, 0 for categoryId and position, false for all booleans, onTheFly included.
        this.stickerId = sticker.getStickerId();
    }

    /**
     * Assigns every field from the argument of the same name, in declaration order, with no checks
     * or defaults. A null argument stays null, and the session fields stay unset.
     */
    public StickerItem(Long id, Long stickerId, long categoryId, String stickerName, String tag, String otfText, String languages, String imageUrl, String localPath, String layerOrder, String filterJson, Long characterId, Long backgroundId, Long textId, Long expressionPrimaryId, Long expressionSecondaryId, Long wigId, Long mergeTag, String headKey, Long headType, String type, int position, boolean enabled, boolean hidden, String shareImpressionTrackers, String viewImpressionTrackers, boolean textFirst, boolean headSupported, boolean available, boolean onTheFly, Date updatedAt) {
        this.id = id;
        this.stickerId = stickerId;
        this.categoryId = categoryId;
        this.stickerName = stickerName;
        this.tag = tag;
        this.otfText = otfText;
        this.languages = languages;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.layerOrder = layerOrder;
        this.filterJson = filterJson;
        this.characterId = characterId;
        this.backgroundId = backgroundId;
        this.textId = textId;
        this.expressionPrimaryId = expressionPrimaryId;
        this.expressionSecondaryId = expressionSecondaryId;
        this.wigId = wigId;
        this.mergeTag = mergeTag;
        this.headKey = headKey;
        this.headType = headType;
        this.type = type;
        this.position = position;
        this.enabled = enabled;
        this.hidden = hidden;
        this.shareImpressionTrackers = shareImpressionTrackers;
        this.viewImpressionTrackers = viewImpressionTrackers;
        this.textFirst = textFirst;
        this.headSupported = headSupported;
        this.available = available;
        this.onTheFly = onTheFly;
        this.updatedAt = updatedAt;
    }

    public boolean hasStickerId() {
        // False for an item built with the no-arg constructor until setStickerId is called.
        return stickerId != null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(AppDatabase daoSession) {
        // Passing null detaches the item: myDao also becomes null, so delete, refresh and update
        // throw. getStickerCategory throws only when it has to load.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStickerDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStickerId() {
        return stickerId;
    }

    public void setStickerId(Long stickerId) {
        this.stickerId = stickerId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOtfText() {
        return otfText;
    }

    public void setOtfText(String otfText) {
        this.otfText = otfText;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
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

    public String getLayerOrder() {
        return layerOrder;
    }

    public void setLayerOrder(String layerOrder) {
        this.layerOrder = layerOrder;
    }

    public String getFilterJson() {
        return filterJson;
    }

    public void setFilterJson(String filterJson) {
        this.filterJson = filterJson;
    }

    public Long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public Long getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(Long backgroundId) {
        this.backgroundId = backgroundId;
    }

    public Long getTextId() {
        return textId;
    }

    public void setTextId(Long textId) {
        this.textId = textId;
    }

    public Long getExpressionPrimaryId() {
        return expressionPrimaryId;
    }

    public void setExpressionPrimaryId(Long expressionPrimaryId) {
        this.expressionPrimaryId = expressionPrimaryId;
    }

    public Long getExpressionSecondaryId() {
        return expressionSecondaryId;
    }

    public void setExpressionSecondaryId(Long expressionSecondaryId) {
        this.expressionSecondaryId = expressionSecondaryId;
    }

    public Long getWigId() {
        return wigId;
    }

    public void setWigId(Long wigId) {
        this.wigId = wigId;
    }

    public Long getMergeTag() {
        return mergeTag;
    }

    public void setMergeTag(Long mergeTag) {
        this.mergeTag = mergeTag;
    }

    public String getHeadKey() {
        return headKey;
    }

    public void setHeadKey(String headKey) {
        this.headKey = headKey;
    }

    public Long getHeadType() {
        return headType;
    }

    public void setHeadType(Long headType) {
        this.headType = headType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getShareImpressionTrackers() {
        return shareImpressionTrackers;
    }

    public void setShareImpressionTrackers(String shareImpressionTrackers) {
        this.shareImpressionTrackers = shareImpressionTrackers;
    }

    public String getViewImpressionTrackers() {
        return viewImpressionTrackers;
    }

    public void setViewImpressionTrackers(String viewImpressionTrackers) {
        this.viewImpressionTrackers = viewImpressionTrackers;
    }

    public boolean isTextFirst() {
        return textFirst;
    }

    public void setTextFirst(boolean textFirst) {
        this.textFirst = textFirst;
    }

    public boolean isHeadSupported() {
        return headSupported;
    }

    public void setHeadSupported(boolean headSupported) {
        this.headSupported = headSupported;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isOnTheFly() {
        return onTheFly;
    }

    public void setOnTheFly(boolean onTheFly) {
        this.onTheFly = onTheFly;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /** To-one relationship, resolved on first access. */
    public StickerCategory getStickerCategory() {
        // Reads the key once, so the comparison, the load and the cached key all use the same
        // value.
        long __key = this.categoryId;
        // Loads when nothing is cached yet or when categoryId has moved on. For example, if the
        // cache was filled for key 3 and categoryId is then set to 5, equals(5) is false and the
        // item reloads. The long is boxed to Long for equals, so values are compared, not
        // references.
        if (stickerCategory__resolvedKey == null || !stickerCategory__resolvedKey.equals(__key)) {
            final AppDatabase daoSession = this.daoSession;
            // The detach check sits inside the reload branch, so a category that is already cached
            // is still returned after the session is gone.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StickerCategoryDao targetDao = daoSession.getStickerCategoryDao();
            // If no row has this key, the result is null and that null is cached with the key.
            // Later calls then return null without querying until categoryId changes.
            StickerCategory stickerCategoryNew = targetDao.load(__key);
            // The query runs outside the lock, so two threads may both load. The lock only makes
            // the object and its key change together.
            synchronized (this) {
                stickerCategory = stickerCategoryNew;
                stickerCategory__resolvedKey = __key;
            }
        }
        return stickerCategory;
    }

    public void setStickerCategory(StickerCategory stickerCategory) {
        // Rejected because categoryId is a primitive long and has no null to take.
        if (stickerCategory == null) {
            throw new DaoException("To-one property 'categoryId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.stickerCategory = stickerCategory;
            // Copies the category's id into the column and marks it resolved, so the next
            // getStickerCategory returns this object without a query.
            categoryId = stickerCategory.getId();
            stickerCategory__resolvedKey = categoryId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. */
    public void delete() {
        // Only myDao is checked. It is set or cleared together with daoSession in __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this item's fields with the values now stored in its row.
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values back to the item's existing row.
        myDao.update(this);
    }
}
