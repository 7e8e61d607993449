/*
 * Holds one row of the "CHARACTER" table as plain fields and, once attached, also acts as an
 * active record. CharacterDao builds it from a cursor row through the all-fields constructor or
 * fills it through the setters, and its attachEntity calls __setDaoSession, which stores the
 * session and that session's CharacterDao. getFace uses the session to load the linked Face by
 * faceId and caches the result, while delete, refresh and update forward to the stored DAO. An
 * object made with new stays detached until a DAO attaches it, and those calls throw DaoException
 * until then.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;
import org.greenrobot.greendao.DaoException;

/** Entity mapped to table "CHARACTER". */
public class Character {

    /**
     * Row key, null until the caller sets it or CharacterDao writes the inserted row id back after
     * an insert.
     */
    private Long id;
    private Long serverSyncId;
    private String name;
    private String gender;
    /**
     * Primitive long, so it can never be null; it is 0 on an object from the no-argument
     * constructor, and CharacterDao always writes it to its NOT NULL column.
     */
    private long categoryId;
    private Long expressionId;
    private Long bodyId;
    private Long backgroundId;
    private Long clothId;
    private String chatBubble;
    /**
     * This field, deleted and isHidden are stored by CharacterDao as 1 or 0, and any nonzero value
     * reads back as true.
     */
    private boolean showChatBubble;
    /**
     * createdAt, updatedAt and lastUsedAt are stored as Date.getTime() milliseconds and rebuilt
     * with new Date(long) when read, so a null Date stays null.
     */
    private Date createdAt;
    private Date updatedAt;
    private String relation;
    private boolean deleted;
    /**
     * Boxed so that an unset bubble position or width can be stored as NULL; CharacterDao widens
     * the floats to double when binding them.
     */
    private Float chatBubbleX;
    private Float chatBubbleY;
    private Integer chatBubbleWidth;
    private boolean isHidden;
    private String shareUrl;
    private String syncStatus;
    private Long typeId;
    private Long originCharacterId;
    private Long originPhoneNumber;
    private Long refererCharacterId;
    private Long refererPhoneNumber;
    /**
     * Key of the linked Face row; getFace reads it, setFace writes it, and changing it through
     * setFaceId makes the next getFace reload.
     */
    private Long faceId;
    private String localImage;
    private String imageUrl;
    private String ageSegmentIdentifier;
    private String headKey;
    private String headType;
    private String extraJson;
    private Date lastUsedAt;
    private String characterKey;

    /** Used to resolve relations */
    private transient AppDatabase daoSession;

    /** Used for active entity operations. */
    private transient CharacterDao myDao;

    /**
     * Face last loaded or set, valid only while face__resolvedKey equals faceId.
     */
    private Face face;
    /**
     * The faceId value that face belongs to; getFace compares it with the current faceId to decide
     * whether the cached face is stale.
     */
    private Long face__resolvedKey;

    public Character() {
    }

    /**
     * The argument order follows the table's column order, which CharacterDao.readEntity relies on
     * when it passes cursor values by position; adding a column means changing both together.
     */
    public Character(Long id, Long serverSyncId, String name, String gender, long categoryId, Long expressionId, Long bodyId, Long backgroundId, Long clothId, String chatBubble, boolean showChatBubble, Date createdAt, Date updatedAt, String relation, boolean deleted, Float chatBubbleX, Float chatBubbleY, Integer chatBubbleWidth, boolean isHidden, String shareUrl, String syncStatus, Long typeId, Long originCharacterId, Long originPhoneNumber, Long refererCharacterId, Long refererPhoneNumber, Long faceId, String localImage, String imageUrl, String ageSegmentIdentifier, String headKey, String headType, String extraJson, Date lastUsedAt, String characterKey) {
        this.id = id;
        this.serverSyncId = serverSyncId;
        this.name = name;
        this.gender = gender;
        this.categoryId = categoryId;
        this.expressionId = expressionId;
        this.bodyId = bodyId;
        this.backgroundId = backgroundId;
        this.clothId = clothId;
        this.chatBubble = chatBubble;
        this.showChatBubble = showChatBubble;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.relation = relation;
        this.deleted = deleted;
        this.chatBubbleX = chatBubbleX;
        this.chatBubbleY = chatBubbleY;
        this.chatBubbleWidth = chatBubbleWidth;
        this.isHidden = isHidden;
        this.shareUrl = shareUrl;
        this.syncStatus = syncStatus;
        this.typeId = typeId;
        this.originCharacterId = originCharacterId;
        this.originPhoneNumber = originPhoneNumber;
        this.refererCharacterId = refererCharacterId;
        this.refererPhoneNumber = refererPhoneNumber;
        this.faceId = faceId;
        this.localImage = localImage;
        this.imageUrl = imageUrl;
        this.ageSegmentIdentifier = ageSegmentIdentifier;
        this.headKey = headKey;
        this.headType = headType;
        this.extraJson = extraJson;
        this.lastUsedAt = lastUsedAt;
        this.characterKey = characterKey;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(AppDatabase daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which returns the object to the detached state in
        // which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getCharacterDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerSyncId() {
        return serverSyncId;
    }

    public void setServerSyncId(Long serverSyncId) {
        this.serverSyncId = serverSyncId;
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

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(Long expressionId) {
        this.expressionId = expressionId;
    }

    public Long getBodyId() {
        return bodyId;
    }

    public void setBodyId(Long bodyId) {
        this.bodyId = bodyId;
    }

    public Long getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(Long backgroundId) {
        this.backgroundId = backgroundId;
    }

    public Long getClothId() {
        return clothId;
    }

    public void setClothId(Long clothId) {
        this.clothId = clothId;
    }

    public String getChatBubble() {
        return chatBubble;
    }

    public void setChatBubble(String chatBubble) {
        this.chatBubble = chatBubble;
    }

    public boolean isShowChatBubble() {
        return showChatBubble;
    }

    public void setShowChatBubble(boolean showChatBubble) {
        this.showChatBubble = showChatBubble;
    }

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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Float getChatBubbleX() {
        return chatBubbleX;
    }

    public void setChatBubbleX(Float chatBubbleX) {
        this.chatBubbleX = chatBubbleX;
    }

    public Float getChatBubbleY() {
        return chatBubbleY;
    }

    public void setChatBubbleY(Float chatBubbleY) {
        this.chatBubbleY = chatBubbleY;
    }

    public Integer getChatBubbleWidth() {
        return chatBubbleWidth;
    }

    public void setChatBubbleWidth(Integer chatBubbleWidth) {
        this.chatBubbleWidth = chatBubbleWidth;
    }

    /**
     * CharacterDao binds the IS_HIDDEN column through this getter name.
     */
    public boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Long getOriginCharacterId() {
        return originCharacterId;
    }

    public void setOriginCharacterId(Long originCharacterId) {
        this.originCharacterId = originCharacterId;
    }

    public Long getOriginPhoneNumber() {
        return originPhoneNumber;
    }

    public void setOriginPhoneNumber(Long originPhoneNumber) {
        this.originPhoneNumber = originPhoneNumber;
    }

    public Long getRefererCharacterId() {
        return refererCharacterId;
    }

    public void setRefererCharacterId(Long refererCharacterId) {
        this.refererCharacterId = refererCharacterId;
    }

    public Long getRefererPhoneNumber() {
        return refererPhoneNumber;
    }

    public void setRefererPhoneNumber(Long refererPhoneNumber) {
        this.refererPhoneNumber = refererPhoneNumber;
    }

    public Long getFaceId() {
        return faceId;
    }

    public void setFaceId(Long faceId) {
        this.faceId = faceId;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAgeSegmentIdentifier() {
        return ageSegmentIdentifier;
    }

    public void setAgeSegmentIdentifier(String ageSegmentIdentifier) {
        this.ageSegmentIdentifier = ageSegmentIdentifier;
    }

    public String getHeadKey() {
        return headKey;
    }

    public void setHeadKey(String headKey) {
        this.headKey = headKey;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public Date getLastUsedAt() {
        return lastUsedAt;
    }

    public void setLastUsedAt(Date lastUsedAt) {
        this.lastUsedAt = lastUsedAt;
    }

    public String getCharacterKey() {
        return characterKey;
    }

    public void setCharacterKey(String characterKey) {
        this.characterKey = characterKey;
    }

    /** To-one relationship, resolved on first access. */
    public Face getFace() {
        // The key is read once, so the comparison, the load and the recorded key all use the same
        // value even if setFaceId runs meanwhile.
        Long __key = this.faceId;
        // Reloads when nothing has been resolved yet or faceId has changed: with faceId 7 the
        // first call loads Face 7 and records key 7, a second call returns the cached object, and
        // after setFaceId(9) the keys differ, so Face 9 is loaded. While faceId is null the
        // recorded key stays null too, so each call goes back to the DAO.
        if (face__resolvedKey == null || !face__resolvedKey.equals(__key)) {
            final AppDatabase daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The FaceDao comes from the attached session rather than a stored field, which is why
            // a detached entity fails just above.
            FaceDao targetDao = daoSession.getFaceDao();
            Face faceNew = targetDao.load(__key);
            // The load runs outside the lock; the lock only makes face and face__resolvedKey
            // change together.
            synchronized (this) {
                face = faceNew;
                face__resolvedKey = __key;
            }
        }
        return face;
    }

    public void setFace(Face face) {
        // Sets the object, faceId and resolved key in one step, so a later getFace returns this
        // face without a database read for as long as faceId is left unchanged.
        synchronized (this) {
            this.face = face;
            // If the given face has no id yet, faceId and the resolved key both become null, and
            // the next getFace goes back to the DAO instead of returning this object.
            faceId = face == null ? null : face.getId();
            face__resolvedKey = faceId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an object created with new and never
        // inserted or loaded through CharacterDao ends here.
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
        // Overwrites this object's fields in place from the stored row, through
        // CharacterDao.readEntity(Cursor, Character, int).
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every column from the current fields back to the row with this id, through
        // CharacterDao.bindValues.
        myDao.update(this);
    }
}
