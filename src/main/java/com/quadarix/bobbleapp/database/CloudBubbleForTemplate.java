/*
 * Plain data holder for one row of the CLOUD_BUBBLE_FOR_TEMPLATE table: CloudBubbleForTemplateDao
 * fills it from a cursor through the full constructor or the setters, and reads it back through
 * the getters when it binds insert and update statements. No field is validated or derived, and
 * each accessor only reads or writes its own field.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "CLOUD_BUBBLE_FOR_TEMPLATE". */
public class CloudBubbleForTemplate {

    /**
     * Primary key; null until the row is inserted, after which the DAO writes the SQLite row id
     * here. A null id on insert lets the database choose one.
     */
    private Long id;
    /**
     * Boxed like id so a missing value can be stored as NULL; the primitive fields below map to
     * NOT NULL columns and default to 0 or false.
     */
    private Long actorId;
    private String actorName;
    private String actorType;
    private String actorGender;
    private String actorImage;
    private int priority;
    /**
     * Stored as the integer 1 or 0, and read back as true for any non-zero value.
     */
    private boolean enabled;
    private int templateType;
    private String extraData;
    private String backgroundColor;
    private String filterColor;
    /**
     * Saved in a REAL column; the DAO binds it as a double and reads it back as a float.
     */
    private float headX;
    private float headY;

    /**
     * Leaves every object field null and every number zero or false, so an entity built this way
     * has no key until it is inserted.
     */
    public CloudBubbleForTemplate() {
    }

    /**
     * Argument order matches columns 0 to 13, which readEntity relies on when it builds an entity
     * from a cursor.
     */
    public CloudBubbleForTemplate(Long id, Long actorId, String actorName, String actorType, String actorGender, String actorImage, int priority, boolean enabled, int templateType, String extraData, String backgroundColor, String filterColor, float headX, float headY) {
        this.id = id;
        this.actorId = actorId;
        this.actorName = actorName;
        this.actorType = actorType;
        this.actorGender = actorGender;
        this.actorImage = actorImage;
        this.priority = priority;
        this.enabled = enabled;
        this.templateType = templateType;
        this.extraData = extraData;
        this.backgroundColor = backgroundColor;
        this.filterColor = filterColor;
        this.headX = headX;
        this.headY = headY;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getActorId() {
        return actorId;
    }

    public void setActorId(Long actorId) {
        this.actorId = actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getActorType() {
        return actorType;
    }

    public void setActorType(String actorType) {
        this.actorType = actorType;
    }

    public String getActorGender() {
        return actorGender;
    }

    public void setActorGender(String actorGender) {
        this.actorGender = actorGender;
    }

    public String getActorImage() {
        return actorImage;
    }

    public void setActorImage(String actorImage) {
        this.actorImage = actorImage;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getFilterColor() {
        return filterColor;
    }

    public void setFilterColor(String filterColor) {
        this.filterColor = filterColor;
    }

    public float getHeadX() {
        return headX;
    }

    public void setHeadX(float headX) {
        this.headX = headX;
    }

    public float getHeadY() {
        return headY;
    }

    public void setHeadY(float headY) {
        this.headY = headY;
    }
}
