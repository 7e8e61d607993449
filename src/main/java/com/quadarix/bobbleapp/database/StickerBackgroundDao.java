/*
 * Maps StickerBackground objects to and from the STICKER_BACKGROUND table for greenDAO's
 * AbstractDao, keyed by the numeric _id column. createTable and dropTable run the schema SQL. The
 * two bindValues overloads write the five fields into statement parameters 1 to 5, converting
 * updatedAt to milliseconds. The readEntity methods and readKey read columns offset to offset + 4
 * back, rebuilding the Date, and updateKeyAfterInsert puts the new row id on the entity.
 * Properties, the CREATE TABLE text, bindValues and readEntity must keep the same column order.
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

/** DAO for table "STICKER_BACKGROUND". */
public class StickerBackgroundDao extends AbstractDao<StickerBackground, Long> {

    public static final String TABLENAME = "STICKER_BACKGROUND";

    /**
     * Properties of entity StickerBackground.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImageUrl = new Property(1, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Color = new Property(3, String.class, "color", false, "COLOR");
        /**
         * Declared as Date in Java but held in an INTEGER column, since SQLite has no date storage
         * type.
         */
        public final static Property UpdatedAt = new Property(4, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public StickerBackgroundDao(DaoConfig config) {
        super(config);
    }

    public StickerBackgroundDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable, which matches the null checks in bindValues and
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_BACKGROUND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMAGE_URL\" TEXT," + // 1: imageUrl
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"COLOR\" TEXT," + // 3: color
                "\"UPDATED_AT\" INTEGER);"); // 4: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_BACKGROUND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerBackground entity) {
        // After clearBindings, each null field below leaves its parameter NULL. A missing id then
        // gets a fresh row id from SQLite, and a missing URL, path, color or date is stored as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(2, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }

        // The date is bound as its getTime() milliseconds, so a Date whose getTime() is 1000 is
        // stored as 1000.
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(5, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerBackground entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(2, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(5, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 2, the id is read from column 2 and updatedAt from column 6. A non-null
     * updatedAt of 1000 becomes new Date(1000), a new object rather than the one that was bound on
     * write.
     */
    @Override
    public StickerBackground readEntity(Cursor cursor, int offset) {
        StickerBackground entity = new StickerBackground( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imageUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // color
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // updatedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerBackground entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdatedAt(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }

    /**
     * Receives the row id of the insert and stores it as the entity's id, which is also the key it
     * returns.
     */
    @Override
    protected final Long updateKeyAfterInsert(StickerBackground entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerBackground entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as keyed only once its id is non-null. A null entity here throws
     * NullPointerException, whereas getKey returns null.
     */
    @Override
    public boolean hasKey(StickerBackground entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
