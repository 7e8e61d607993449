/*
 * Maps StickerCategory objects to and from the STICKER_CATEGORY table for greenDAO's AbstractDao,
 * keyed by the numeric _id column. createTable and dropTable run the schema SQL. The two
 * bindValues overloads write the nine fields into statement parameters 1 to 9, and the readEntity
 * methods and readKey read columns offset to offset + 8 back. Nullable fields are null-checked on
 * both paths, while the three int fields are always written and read directly. Properties, the
 * CREATE TABLE text, bindValues and readEntity share one column order, so adding a column means
 * changing all four.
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

/** DAO for table "STICKER_CATEGORY". */
public class StickerCategoryDao extends AbstractDao<StickerCategory, Long> {

    public static final String TABLENAME = "STICKER_CATEGORY";

    /**
     * Properties of entity StickerCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based ordinal used with the cursor offset. The bind index is
         * one higher, so UpdatedAt at ordinal 8 is parameter 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property CategoryTags = new Property(4, String.class, "categoryTags", false, "CATEGORY_TAGS");
        public final static Property StickerCount = new Property(5, int.class, "stickerCount", false, "STICKER_COUNT");
        public final static Property CustomFlag = new Property(6, int.class, "customFlag", false, "CUSTOM_FLAG");
        public final static Property DisplayOrder = new Property(7, int.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static Property UpdatedAt = new Property(8, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public StickerCategoryDao(DaoConfig config) {
        super(config);
    }

    public StickerCategoryDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so the call does nothing on a database that already has
        // the table; without it, creating the table twice raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STICKER_COUNT, CUSTOM_FLAG and DISPLAY_ORDER are NOT NULL to match the primitive int
        // fields; the other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"ICON_URL\" TEXT," + // 3: iconUrl
                "\"CATEGORY_TAGS\" TEXT," + // 4: categoryTags
                "\"STICKER_COUNT\" INTEGER NOT NULL," + // 5: stickerCount
                "\"CUSTOM_FLAG\" INTEGER NOT NULL," + // 6: customFlag
                "\"DISPLAY_ORDER\" INTEGER NOT NULL," + // 7: displayOrder
                "\"UPDATED_AT\" INTEGER);"); // 8: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerCategory entity) {
        // Clearing first makes every skipped null field NULL instead of a value left over from the
        // previous bind on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }

        String categoryTags = entity.getCategoryTags();
        if (categoryTags != null) {
            stmt.bindString(5, categoryTags);
        }
        // The int fields are bound with bindLong, which widens them to long. They need no null
        // check because an int cannot be null.
        stmt.bindLong(6, entity.getStickerCount());
        stmt.bindLong(7, entity.getCustomFlag());
        stmt.bindLong(8, entity.getDisplayOrder());

        // A Date is bound as its getTime() milliseconds, so one whose getTime() is 2500 is stored
        // as 2500 and read back as new Date(2500).
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(9, updatedAt.getTime());
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement; any change to one must be
     * repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerCategory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }

        String categoryTags = entity.getCategoryTags();
        if (categoryTags != null) {
            stmt.bindString(5, categoryTags);
        }
        stmt.bindLong(6, entity.getStickerCount());
        stmt.bindLong(7, entity.getCustomFlag());
        stmt.bindLong(8, entity.getDisplayOrder());

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(9, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 1, the id comes from column 1, the int fields from columns 6 to 8 and updatedAt
     * from column 9. The int columns are read with getInt without a null check, relying on their
     * NOT NULL constraint.
     */
    @Override
    public StickerCategory readEntity(Cursor cursor, int offset) {
        StickerCategory entity = new StickerCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // categoryTags
            cursor.getInt(offset + 5), // stickerCount
            cursor.getInt(offset + 6), // customFlag
            cursor.getInt(offset + 7), // displayOrder
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // updatedAt
        );
        return entity;
    }

    /**
     * Refills an existing entity instead of creating a new one, using the same offsets and null
     * handling as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, StickerCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryTags(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStickerCount(cursor.getInt(offset + 5));
        entity.setCustomFlag(cursor.getInt(offset + 6));
        entity.setDisplayOrder(cursor.getInt(offset + 7));
        entity.setUpdatedAt(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
     }

    /**
     * Stores the row id SQLite returned for the insert as the entity's id and returns it as the
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(StickerCategory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns true only for a non-null id. The entity itself must not be null, since it is
     * dereferenced without a check.
     */
    @Override
    public boolean hasKey(StickerCategory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
