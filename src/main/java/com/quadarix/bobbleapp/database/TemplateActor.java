/*
 * Plain mutable record for one row of actor data, linked to a template only by the numeric
 * templateId. TemplateActorDao fills it from a cursor and reads it back through the getters, the
 * same way TemplateDao handles Template. The primitive fields (templateId, priority, headX, headY,
 * enabled, deleted) map to NOT NULL columns and can never be null. The wrapper, String and Date
 * fields map to nullable columns.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

/** Entity mapped to table "TEMPLATE_ACTOR". */
public class TemplateActor {

    /**
     * Null means the row has not been inserted yet; TemplateActorDao sets it to the SQLite row id
     * after the insert.
     */
    private Long id;
    /**
     * As a primitive long this holds 0 on a new no-argument instance until it is set. The table
     * declares no foreign key, so nothing in the schema checks this value against TEMPLATE rows.
     */
    private long templateId;
    private Long actorId;
    private String actorName;
    private String actorType;
    private String actorGender;
    private String actorImage;
    private Long characterId;
    /**
     * Stored in a NOT NULL INTEGER column and read back with getInt, so it defaults to 0 when
     * never set.
     */
    private int priority;
    private String backgroundColor;
    private String filterColor;
    /**
     * Written to a REAL column with bindDouble and read back with getFloat, so the value comes
     * back as the same float. It is 0.0 on a new instance, and headY works the same way.
     */
    private float headX;
    private float headY;
    private boolean enabled;
    private boolean deleted;
    /**
     * Stored as epoch milliseconds, or as NULL when this is null.
     */
    private Date updatedAt;

    public TemplateActor() {
    }

    /**
     * The parameter order matches the column order that TemplateActorDao.readEntity passes
     * positionally, from id at index 0 to updatedAt at index 15. Reordering same-typed neighbours,
     * such as the four actor strings or headX and headY, would compile and silently swap values.
     */
    public TemplateActor(Long id, long templateId, Long actorId, String actorName, String actorType, String actorGender, String actorImage, Long characterId, int priority, String backgroundColor, String filterColor, float headX, float headY, boolean enabled, boolean deleted, Date updatedAt) {
        this.id = id;
        this.templateId = templateId;
        this.actorId = actorId;
        this.actorName = actorName;
        this.actorType = actorType;
        this.actorGender = actorGender;
        this.actorImage = actorImage;
        this.characterId = characterId;
        this.priority = priority;
        this.backgroundColor = backgroundColor;
        this.filterColor = filterColor;
        this.headX = headX;
        this.headY = headY;
        this.enabled = enabled;
        this.deleted = deleted;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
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

    public Long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
