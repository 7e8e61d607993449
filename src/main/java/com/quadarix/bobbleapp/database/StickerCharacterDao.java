/*
 * Maps StickerCharacter objects to and from the STICKER_CHARACTER SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. On writes the base class calls
 * bindValues to fill a prepared statement. On reads, readKey and readEntity turn a cursor row into
 * a key or an object, and after an insert updateKeyAfterInsert copies the new row id back into the
 * object. Properties, createTable, the 1-based bind indexes and the 0-based cursor offsets all
 * share one column order, so adding or moving a column means changing all four, including both
 * overloads of bindValues and readEntity.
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

/** DAO for table "STICKER_CHARACTER". */
public class StickerCharacterDao extends AbstractDao<StickerCharacter, Long> {

    public static final String TABLENAME = "STICKER_CHARACTER";

    /**
     * Properties of entity StickerCharacter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals its cursor offset and is one less than its bind index, so
         * Name is ordinal 1, offset+1 and bind index 2. Id is the only Property flagged as primary
         * key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(2, String.class, "gender", false, "GENDER");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property FilterId = new Property(5, Long.class, "filterId", false, "FILTER_ID");
        public final static Property FaceToneId = new Property(6, Long.class, "faceToneId", false, "FACE_TONE_ID");
        public final static Property SkinTone = new Property(7, String.class, "skinTone", false, "SKIN_TONE");
        /**
         * Declared as primitive boolean.class to match the NOT NULL ENABLED column. bindValues
         * always binds it, and readEntity reads it without an isNull check.
         */
        public final static Property Enabled = new Property(8, boolean.class, "enabled", false, "ENABLED");
        /**
         * Date-typed in Java but held as an INTEGER of milliseconds in the table.
         */
        public final static Property UpdatedAt = new Property(9, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public StickerCharacterDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is handed to the base class only. This DAO keeps no reference of its own and
     * overrides no attachEntity, because StickerCharacter has no session setter.
     */
    public StickerCharacterDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins "CREATE TABLE IF NOT EXISTS", so running it again
        // is harmless. With false, SQLite rejects the statement when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_CHARACTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"GENDER\" TEXT," + // 2: gender
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"FILTER_ID\" INTEGER," + // 5: filterId
                "\"FACE_TONE_ID\" INTEGER," + // 6: faceToneId
                "\"SKIN_TONE\" TEXT," + // 7: skinTone
                "\"ENABLED\" INTEGER NOT NULL," + // 8: enabled
                "\"UPDATED_AT\" INTEGER);"); // 9: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails the statement if the table is absent. With true,
        // dropping a missing table is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_CHARACTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerCharacter entity) {
        // Clearing first makes every parameter skipped below for a null field bind as NULL, rather
        // than keep a value bound for an earlier entity on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the INTEGER PRIMARY KEY
        // itself. A set id is written as the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(3, gender);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }

        Long filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindLong(6, filterId);
        }

        Long faceToneId = entity.getFaceToneId();
        if (faceToneId != null) {
            stmt.bindLong(7, faceToneId);
        }

        String skinTone = entity.getSkinTone();
        if (skinTone != null) {
            stmt.bindString(8, skinTone);
        }
        // Bound unconditionally because the column is NOT NULL: true becomes 1 and false becomes
        // 0.
        stmt.bindLong(9, entity.isEnabled() ? 1L: 0L);

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stores the milliseconds value, so new Date(1500) binds 1500 and readEntity turns it
            // back into new Date(1500).
            stmt.bindLong(10, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerCharacter entity) {
        // Performs the same binding as the DatabaseStatement overload, for Android's
        // SQLiteStatement. Both overloads must stay identical in index order and null handling.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(3, gender);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }

        Long filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindLong(6, filterId);
        }

        Long faceToneId = entity.getFaceToneId();
        if (faceToneId != null) {
            stmt.bindLong(7, faceToneId);
        }

        String skinTone = entity.getSkinTone();
        if (skinTone != null) {
            stmt.bindString(8, skinTone);
        }
        stmt.bindLong(9, entity.isEnabled() ? 1L: 0L);

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(10, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives in the first column of this entity's block. The offset lets a caller read
        // the entity from a row where its columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerCharacter readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+9 in table order. Nullable columns pass through isNull
        // so that a NULL INTEGER becomes null rather than 0. ENABLED is read with getShort, and
        // any nonzero value gives true. UPDATED_AT is rebuilt with new Date(millis).
        StickerCharacter entity = new StickerCharacter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPath
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // filterId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // faceToneId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // skinTone
            cursor.getShort(offset + 8) != 0, // enabled
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)) // updatedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerCharacter entity, int offset) {
        // Refreshes an existing object in place and overwrites all ten fields. A NULL column sets
        // the matching field to null even if the object held a value before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilterId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFaceToneId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSkinTone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEnabled(cursor.getShort(offset + 8) != 0);
        entity.setUpdatedAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
     }

    @Override
    protected final Long updateKeyAfterInsert(StickerCharacter entity, long rowId) {
        // The base class calls this after an insert. Storing rowId in the object lets later update
        // and delete calls find the row, and makes hasKey return true. For example, an insert that
        // gets row 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerCharacter entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StickerCharacter entity) {
        // Unlike getKey, this dereferences the entity, so passing null throws a
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that an object's fields may be rewritten, which the
        // in-place readEntity overload depends on.
        return true;
    }
}
