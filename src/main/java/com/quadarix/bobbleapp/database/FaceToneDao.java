/*
 * Maps FaceToneRecord objects to rows of the FACE_TONE table for greenDAO's AbstractDao, which
 * calls these overrides during inserts, updates and queries. createTable and dropTable manage the
 * schema. The two bindValues methods write a record's fields into a prepared statement, and
 * readKey and the readEntity pair turn a cursor row back into a key or a record. Column position
 * is one contract shared by the Properties ordinals, the CREATE TABLE text, the 1-based bind
 * indices and the cursor offsets, so all four must change together.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "FACE_TONE". */
public class FaceToneDao extends AbstractDao<FaceToneRecord, Long> {

    public static final String TABLENAME = "FACE_TONE";

    /**
     * Properties of entity FaceToneRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key; it is a nullable Long so that an
         * unsaved record can carry no key.
         */
        public final static Property FaceToneId = new Property(0, Long.class, "faceToneId", true, "FACE_TONE_ID");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public FaceToneDao(DaoConfig config) {
        super(config);
    }

    public FaceToneDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "FACE_TONE" (...),
        // so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FACE_TONE\" (" + //
                "\"FACE_TONE_ID\" INTEGER PRIMARY KEY ," + // 0: faceToneId
                "\"VALUE\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE_TONE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FaceToneRecord entity) {
        // Clearing first matters because a reused statement keeps its earlier bindings; a null
        // field is skipped below and must come out as NULL, not as the previous record's value.
        stmt.clearBindings();

        Long faceToneId = entity.getFaceToneId();
        if (faceToneId != null) {
            stmt.bindLong(1, faceToneId);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FaceToneRecord entity) {
        stmt.clearBindings();

        Long faceToneId = entity.getFaceToneId();
        if (faceToneId != null) {
            stmt.bindLong(1, faceToneId);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FaceToneRecord readEntity(Cursor cursor, int offset) {
        FaceToneRecord entity = new FaceToneRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // faceToneId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FaceToneRecord entity, int offset) {
        entity.setFaceToneId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(FaceToneRecord entity, long rowId) {
        // Copies the rowid SQLite assigned back into the record, so hasKey returns true after the
        // insert.
        entity.setFaceToneId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FaceToneRecord entity) {
        if(entity != null) {
            return entity.getFaceToneId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FaceToneRecord entity) {
        return entity.getFaceToneId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
