/*
 * Carries one character's fields as a flat object for the sync API. It is built from a database
 * Character row and then read or adjusted through plain getters and setters. The constructor
 * copies the appearance, chat-bubble, relation and referral fields. It also derives two values the
 * row doesn't hold directly: the age of the last edit in seconds, and a status string telling the
 * server whether to add, delete or modify the character. The face id, image URL and updatedAt
 * string are not filled by the constructor and stay null until their setters are called.
 */
package com.quadarix.bobbleapp.syncapi;

public class SyncCharacter {
    /**
     * Left null by the constructor; only setCharacterFaceId assigns it.
     */
    private Long characterFace;
    /**
     * Only setImageUrl assigns this, and its getter is getImageUrl rather than a name matching the
     * field.
     */
    private String characterImageUrl;
    /**
     * A string set only through setUpdatedAt, separate from the Date the constructor reads from
     * the source row to compute secondsSinceModified.
     */
    private String updatedAt;
    private String characterName;
    private String characterGender;
    /**
     * Primitive long, unlike the boxed ids around it, so it can never hold null.
     */
    private long characterCategory;
    private Long characterExpression;
    private Long characterBody;
    private Long characterBackground;
    private Long characterCloth;
    private String characterChatBubble;
    private boolean characterShowChatBubble;
    private Float characterChatBubbleX;
    private Float characterChatBubbleY;
    private Integer characterChatBubbleWidth;
    private Long characterSyncServerId;
    /**
     * Whole seconds between the source row's updatedAt and construction time, or 0 when the row
     * has no timestamp.
     */
    private long secondsSinceModified;
    /**
     * Holds "add", "delete" or "modify" when set by the constructor; setCharacterStatus can
     * replace it with any string.
     */
    private String characterStatus;
    private String characterRelationship;
    private String characterShareUrl;
    private Long originCharacterId;
    private Long originPhoneNumber;
    private Long refererCharacterId;
    private Long refererPhoneNumber;
    private String ageSegmentIdentifier;

    /**
     * The character must be non-null, since every line dereferences it. Values are copied once, so
     * later changes to the database row are not seen by this object.
     */
    public SyncCharacter(com.quadarix.bobbleapp.database.Character character) {
        this.characterName = character.getName();
        this.characterGender = character.getGender();
        this.characterCategory = character.getCategoryId();
        this.characterExpression = character.getExpressionId();
        this.characterBody = character.getBodyId();
        this.characterBackground = character.getBackgroundId();
        this.characterCloth = character.getClothId();
        this.characterChatBubble = character.getChatBubble();
        this.characterShowChatBubble = character.isShowChatBubble();
        this.characterChatBubbleX = character.getChatBubbleX();
        this.characterChatBubbleY = character.getChatBubbleY();
        this.characterChatBubbleWidth = character.getChatBubbleWidth();
        this.characterSyncServerId = character.getServerSyncId();
        if (character.getUpdatedAt() != null) {
            // Integer division truncates: an edit made 90,500 ms before construction gives 90
            // seconds.
            this.secondsSinceModified = (System.currentTimeMillis() - character.getUpdatedAt().getTime()) / 1000;
        } else {
            this.secondsSinceModified = 0;
        }
        // The missing server id is checked first, so a row never sent to the server is reported as
        // "add" even when it is marked deleted. "delete" needs both a server id and the deleted
        // flag.
        if (character.getServerSyncId() == null) {
            this.characterStatus = "add";
        } else if (character.isDeleted()) {
            this.characterStatus = "delete";
        } else {
            this.characterStatus = "modify";
        }
        this.characterRelationship = character.getRelation();
        this.characterShareUrl = character.getShareUrl();
        this.originCharacterId = character.getOriginCharacterId();
        this.originPhoneNumber = character.getOriginPhoneNumber();
        this.refererCharacterId = character.getRefererCharacterId();
        this.refererPhoneNumber = character.getRefererPhoneNumber();
        // Assigned only when the source has a value; otherwise the field keeps its default null.
        if (character.getAgeSegmentIdentifier() != null) {
            this.ageSegmentIdentifier = character.getAgeSegmentIdentifier();
        }
    }

    public String getAgeSegmentIdentifier() {
        return ageSegmentIdentifier;
    }

    /**
     * Several accessor names differ from the field they read (getCharacterBackgroundId reads
     * characterBackground), so match getters and setters by their bodies, not by their names, when
     * changing a field.
     */
    public Long getCharacterBackgroundId() {
        return characterBackground;
    }

    public Long getCharacterBodyId() {
        return characterBody;
    }

    public long getCharacterCategoryId() {
        return characterCategory;
    }

    public String getCharacterChatBubble() {
        return characterChatBubble;
    }

    public Integer getCharacterChatBubbleWidth() {
        return characterChatBubbleWidth;
    }

    public Float getCharacterChatBubbleX() {
        return characterChatBubbleX;
    }

    public Float getCharacterChatBubbleY() {
        return characterChatBubbleY;
    }

    public Long getCharacterClothId() {
        return characterCloth;
    }

    public Long getCharacterExpressionId() {
        return characterExpression;
    }

    public Long getCharacterFaceId() {
        return characterFace;
    }

    public String getCharacterGender() {
        return characterGender;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getCharacterShareUrl() {
        return characterShareUrl;
    }

    public boolean getCharacterShowChatBubble() {
        return characterShowChatBubble;
    }

    public String getCharacterStatus() {
        return characterStatus;
    }

    public String getImageUrl() {
        return characterImageUrl;
    }

    public Long getOriginCharacterId() {
        return originCharacterId;
    }

    public Long getOriginPhoneNumber() {
        return originPhoneNumber;
    }

    public Long getRefererCharacterId() {
        return refererCharacterId;
    }

    public Long getRefererPhoneNumber() {
        return refererPhoneNumber;
    }

    /**
     * Returns characterRelationship, which the constructor copied from the row's getRelation.
     */
    public String getRelation() {
        return characterRelationship;
    }

    /**
     * Fixed at construction time and not advanced as time passes, so an object kept around reports
     * the age it had when built.
     */
    public long getSecondSinceModified() {
        return secondsSinceModified;
    }

    public Long getServerSyncId() {
        return characterSyncServerId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAgeSegmentIdentifier(String ageSegmentIdentifier) {
        this.ageSegmentIdentifier = ageSegmentIdentifier;
    }

    public void setCharacterBackgroundId(Long characterBackground) {
        this.characterBackground = characterBackground;
    }

    public void setCharacterBodyId(Long characterBody) {
        this.characterBody = characterBody;
    }

    public void setCharacterCategoryId(long characterCategory) {
        this.characterCategory = characterCategory;
    }

    public void setCharacterChatBubble(String characterChatBubble) {
        this.characterChatBubble = characterChatBubble;
    }

    public void setCharacterChatBubbleWidth(Integer characterChatBubbleWidth) {
        this.characterChatBubbleWidth = characterChatBubbleWidth;
    }

    public void setCharacterChatBubbleX(Float characterChatBubbleX) {
        this.characterChatBubbleX = characterChatBubbleX;
    }

    public void setCharacterChatBubbleY(Float characterChatBubbleY) {
        this.characterChatBubbleY = characterChatBubbleY;
    }

    public void setCharacterClothId(Long characterCloth) {
        this.characterCloth = characterCloth;
    }

    public void setCharacterExpressionId(Long characterExpression) {
        this.characterExpression = characterExpression;
    }

    public void setCharacterFaceId(Long characterFace) {
        this.characterFace = characterFace;
    }

    public void setCharacterGender(String characterGender) {
        this.characterGender = characterGender;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setCharacterShowChatBubble(boolean characterShowChatBubble) {
        this.characterShowChatBubble = characterShowChatBubble;
    }

    /**
     * Overrides the add/delete/modify value chosen by the constructor; no check is made on the new
     * string.
     */
    public void setCharacterStatus(String characterStatus) {
        this.characterStatus = characterStatus;
    }

    public void setImageUrl(String characterImageUrl) {
        this.characterImageUrl = characterImageUrl;
    }

    public void setOriginCharacterId(Long originCharacterId) {
        this.originCharacterId = originCharacterId;
    }

    public void setOriginPhoneNumber(Long originPhoneNumber) {
        this.originPhoneNumber = originPhoneNumber;
    }

    public void setRefererCharacterId(Long refererCharacterId) {
        this.refererCharacterId = refererCharacterId;
    }

    public void setRefererPhoneNumber(Long refererPhoneNumber) {
        this.refererPhoneNumber = refererPhoneNumber;
    }

    /**
     * Replaces the computed age directly; the value is stored as given, with no conversion from
     * milliseconds.
     */
    public void setSecondSinceModified(long secondsSinceModified) {
        this.secondsSinceModified = secondsSinceModified;
    }

    public void setServerSyncId(Long characterSyncServerId) {
        this.characterSyncServerId = characterSyncServerId;
    }

    /**
     * Only writer of updatedAt; the constructor's use of the row's timestamp does not touch this
     * field.
     */
    public void setUpdatedAt(String str) {
        this.updatedAt = str;
    }
}
