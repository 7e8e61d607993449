/*
 * Maps StickerWig objects to the two-column STICKER_WIG table for greenDAO. The Properties
 * ordinals, the CREATE TABLE order, the bind indices minus one and the cursor offsets all refer to
 * the same columns, id first and then the images JSON. Writes skip null fields after clearing
 * bindings, so they store SQL NULL. Reads turn NULL columns back into null. An insert without an
 * id gets its rowid written back through updateKeyAfterInsert.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "STICKER_WIG". */
public class StickerWigDao extends AbstractDao<StickerWig, Long> {

    public static final String TABLENAME = "STICKER_WIG";

    /**
     * Properties of entity StickerWig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImagesJson = new Property(1, String.class, "imagesJson", false, "IMAGES_JSON");
    }

    public StickerWigDao(DaoConfig config) {
        super(config);
    }

    public StickerWigDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite rowid, so an insert that leaves it NULL is
        // assigned a new id.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_WIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMAGES_JSON\" TEXT);"); // 1: imagesJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_WIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerWig entity) {
        // Clearing first makes a null imagesJson store NULL instead of the value from the
        // previously bound wig.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imagesJson = entity.getImagesJson();
        if (imagesJson != null) {
            stmt.bindString(2, imagesJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerWig entity) {
        // Same binding as the DatabaseStatement overload. Both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imagesJson = entity.getImagesJson();
        if (imagesJson != null) {
            stmt.bindString(2, imagesJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerWig readEntity(Cursor cursor, int offset) {
        // Reads from offset, where this entity's columns begin. A NULL images column becomes a
        // null string.
        StickerWig entity = new StickerWig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // imagesJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerWig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImagesJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(StickerWig entity, long rowId) {
        // Stores the new rowid on the entity, so later updates address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerWig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StickerWig entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
