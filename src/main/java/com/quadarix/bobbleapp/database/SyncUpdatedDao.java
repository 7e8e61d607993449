/*
 * Maps SyncUpdated objects to the SYNC_UPDATED table for greenDAO. Columns are matched by
 * position: the Properties ordinal, the CREATE TABLE order, the bind index minus one and the
 * cursor offset all name the same column. Unlike the nullable columns, ENTITY_ID is NOT NULL, so
 * it is always bound on write and read without a null check. The date column holds epoch
 * milliseconds, and a new row's id is copied back into the entity after insert.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SYNC_UPDATED". */
public class SyncUpdatedDao extends AbstractDao<SyncUpdated, Long> {

    public static final String TABLENAME = "SYNC_UPDATED";

    /**
     * Properties of entity SyncUpdated.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EntityName = new Property(1, String.class, "entityName", false, "ENTITY_NAME");
        /**
         * Typed as primitive long, unlike the boxed Long of Id, because entityId can never be
         * null.
         */
        public final static Property EntityId = new Property(2, long.class, "entityId", false, "ENTITY_ID");
        public final static Property UpdatedAt = new Property(3, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public SyncUpdatedDao(DaoConfig config) {
        super(config);
    }

    public SyncUpdatedDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ENTITY_ID carries NOT NULL, which the primitive field and the unconditional bind
        // satisfy. _id as INTEGER PRIMARY KEY lets SQLite assign ids.
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_UPDATED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ENTITY_NAME\" TEXT," + // 1: entityName
                "\"ENTITY_ID\" INTEGER NOT NULL," + // 2: entityId
                "\"UPDATED_AT\" INTEGER);"); // 3: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_UPDATED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncUpdated entity) {
        // Clearing first makes a skipped null name or date store NULL rather than the previous
        // row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String entityName = entity.getEntityName();
        if (entityName != null) {
            stmt.bindString(2, entityName);
        }
        // Bound with no null check because entityId is a primitive long. An entity that was never
        // given one stores 0.
        stmt.bindLong(3, entity.getEntityId());

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stored as epoch milliseconds from getTime.
            stmt.bindLong(4, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncUpdated entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type. The
        // two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String entityName = entity.getEntityName();
        if (entityName != null) {
            stmt.bindString(2, entityName);
        }
        stmt.bindLong(3, entity.getEntityId());

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(4, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SyncUpdated readEntity(Cursor cursor, int offset) {
        // Offset marks where this entity's columns start. Only entityId is read without isNull,
        // since its column cannot be NULL.
        SyncUpdated entity = new SyncUpdated( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // entityName
            cursor.getLong(offset + 2), // entityId
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)) // updatedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SyncUpdated entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEntityName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Read straight into the primitive, with no null branch, because the column is NOT NULL.
        entity.setEntityId(cursor.getLong(offset + 2));
        entity.setUpdatedAt(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
     }

    @Override
    protected final Long updateKeyAfterInsert(SyncUpdated entity, long rowId) {
        // Records the rowid SQLite assigned, so the same object can be updated or deleted
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SyncUpdated entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncUpdated entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
