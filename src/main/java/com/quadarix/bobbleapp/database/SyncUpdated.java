/*
 * Plain greenDAO entity for a SYNC_UPDATED row. It pairs an entity name and a numeric entity id
 * with an update time, and it is read and written by SyncUpdatedDao.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

/** Entity mapped to table "SYNC_UPDATED". */
public class SyncUpdated {

    private Long id;
    private String entityName;
    /**
     * Primitive, so it is never null and defaults to 0. This matches the NOT NULL column it maps
     * to.
     */
    private long entityId;
    private Date updatedAt;

    public SyncUpdated() {
    }

    /**
     * Argument order matches the columns SyncUpdatedDao.readEntity reads, from id to updatedAt.
     */
    public SyncUpdated(Long id, String entityName, long entityId, Date updatedAt) {
        this.id = id;
        this.entityName = entityName;
        this.entityId = entityId;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
