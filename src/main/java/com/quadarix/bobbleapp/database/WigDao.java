/*
 * Maps WigRecord objects to and from the two-column WIG table for greenDAO's AbstractDao: a Long
 * key kept in column WIG_ID and a nullable urlsJson string. The Properties ordinals, the CREATE
 * TABLE columns, the 1-based bind positions and the cursor offsets share one order, wigId then
 * urlsJson. The key is reached through WigRecord's getWigId and setWigId, and an insert with a
 * null wigId receives the row id SQLite assigns.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "WIG". */
public class WigDao extends AbstractDao<WigRecord, Long> {

    public static final String TABLENAME = "WIG";

    /**
     * Properties of entity WigRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is WIG_ID rather than _id; true marks this as the primary key.
         */
        public final static Property WigId = new Property(0, Long.class, "wigId", true, "WIG_ID");
        public final static Property UrlsJson = new Property(1, String.class, "urlsJson", false, "URLS_JSON");
    }

    public WigDao(DaoConfig config) {
        super(config);
    }

    public WigDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // WIG_ID is INTEGER PRIMARY KEY, so binding NULL to it on insert makes SQLite choose the
        // value.
        db.execSQL("CREATE TABLE " + constraint + "\"WIG\" (" + //
                "\"WIG_ID\" INTEGER PRIMARY KEY ," + // 0: wigId
                "\"URLS_JSON\" TEXT);"); // 1: urlsJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WigRecord entity) {
        // Sets both parameters to NULL first, so a null field below is written as NULL and nothing
        // carries over from an entity bound earlier.
        stmt.clearBindings();

        Long wigId = entity.getWigId();
        if (wigId != null) {
            stmt.bindLong(1, wigId);
        }

        String urlsJson = entity.getUrlsJson();
        if (urlsJson != null) {
            stmt.bindString(2, urlsJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WigRecord entity) {
        stmt.clearBindings();

        Long wigId = entity.getWigId();
        if (wigId != null) {
            stmt.bindLong(1, wigId);
        }

        String urlsJson = entity.getUrlsJson();
        if (urlsJson != null) {
            stmt.bindString(2, urlsJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WigRecord readEntity(Cursor cursor, int offset) {
        WigRecord entity = new WigRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // wigId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // urlsJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WigRecord entity, int offset) {
        // Overwrites both fields in place, with null wherever the column is NULL.
        entity.setWigId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrlsJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(WigRecord entity, long rowId) {
        // Copies the assigned row id back, so the record can be updated or deleted by key
        // afterwards.
        entity.setWigId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WigRecord entity) {
        if(entity != null) {
            return entity.getWigId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WigRecord entity) {
        // Requires a non-null entity; greenDAO's save() inserts when this returns false.
        return entity.getWigId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
