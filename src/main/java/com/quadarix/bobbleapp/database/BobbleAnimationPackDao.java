/*
 * Persists AnimationPackRecord objects in the BOBBLE_ANIMATION_PACK table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. The Properties ordinals, the CREATE TABLE column
 * order, the bind indexes and the cursor offsets follow one column order, so a field is written
 * and read at matching positions. Dates are stored as epoch milliseconds, booleans as 0 or 1, and
 * the int displayOrder as an INTEGER. Inserts run through bindValues and then
 * updateKeyAfterInsert, which copies the new row id into the entity; reads go through readKey and
 * the two readEntity overloads.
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

/** DAO for table "BOBBLE_ANIMATION_PACK". */
public class BobbleAnimationPackDao extends AbstractDao<AnimationPackRecord, Long> {

    /**
     * Table name; it must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BOBBLE_ANIMATION_PACK";

    /**
     * Properties of entity AnimationPackRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column "_id". Bind indexes are ordinal plus one and cursor
         * reads use offset plus ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackId = new Property(1, long.class, "packId", false, "PACK_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property IconPath = new Property(3, String.class, "iconPath", false, "ICON_PATH");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * java.util.Date maps to an INTEGER column holding milliseconds since the epoch, and it
         * may be NULL.
         */
        public final static Property Date = new Property(5, Date.class, "date", false, "DATE");
        /**
         * Primitive int, so the column is NOT NULL and is always bound, with no null check.
         */
        public final static Property DisplayOrder = new Property(6, int.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property Category = new Property(8, String.class, "category", false, "CATEGORY");
        /**
         * Primitive boolean stored as INTEGER NOT NULL with 1 for true and 0 for false; Downloaded
         * below uses the same encoding.
         */
        public final static Property Active = new Property(9, boolean.class, "active", false, "ACTIVE");
        public final static Property Availability = new Property(10, String.class, "availability", false, "AVAILABILITY");
        public final static Property Downloaded = new Property(11, boolean.class, "downloaded", false, "DOWNLOADED");
    }

    public BobbleAnimationPackDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class together with the configuration.
     */
    public BobbleAnimationPackDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so that the call succeeds when the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay in step with the Properties ordinals and with every bind
        // index and cursor offset below.
        db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_ANIMATION_PACK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACK_ID\" INTEGER NOT NULL," + // 1: packId
                "\"NAME\" TEXT," + // 2: name
                "\"ICON_PATH\" TEXT," + // 3: iconPath
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"DATE\" INTEGER," + // 5: date
                "\"DISPLAY_ORDER\" INTEGER NOT NULL," + // 6: displayOrder
                "\"GENDER\" TEXT," + // 7: gender
                "\"CATEGORY\" TEXT," + // 8: category
                "\"ACTIVE\" INTEGER NOT NULL," + // 9: active
                "\"AVAILABILITY\" TEXT," + // 10: availability
                "\"DOWNLOADED\" INTEGER NOT NULL);"); // 11: downloaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_ANIMATION_PACK\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's fields to a reusable statement, at index ordinal + 1, for example
     * category (ordinal 8) at index 9.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AnimationPackRecord entity) {
        // Clears the previous entity's values so that a null field in this entity is written as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPackId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(4, iconPath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }

        // A Date is written as date.getTime(), for example the epoch itself becomes 0. A null date
        // leaves the slot NULL, and readEntity turns NULL back into null.
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
        // displayOrder is primitive and always bound, widened from int to long for bindLong.
        stmt.bindLong(7, entity.getDisplayOrder());

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(9, category);
        }
        // active is written as 1L or 0L.
        stmt.bindLong(10, entity.isActive() ? 1L: 0L);

        String availability = entity.getAvailability();
        if (availability != null) {
            stmt.bindString(11, availability);
        }
        stmt.bindLong(12, entity.isDownloaded() ? 1L: 0L);
    }

    /**
     * Same bindings for the Android SQLiteStatement type. Column changes must be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AnimationPackRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPackId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(4, iconPath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }

        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
        stmt.bindLong(7, entity.getDisplayOrder());

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(9, category);
        }
        stmt.bindLong(10, entity.isActive() ? 1L: 0L);

        String availability = entity.getAvailability();
        if (availability != null) {
            stmt.bindString(11, availability);
        }
        stmt.bindLong(12, entity.isDownloaded() ? 1L: 0L);
    }

    /**
     * Reads only the key column, mapping NULL to null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the current cursor row, reading column i at offset + i.
     */
    @Override
    public AnimationPackRecord readEntity(Cursor cursor, int offset) {
        // Arguments are in column order. DATE is rebuilt with new Date(millis) only when the
        // column is not NULL. DISPLAY_ORDER is read with getInt, and booleans with getShort(...)
        // != 0.
        AnimationPackRecord entity = new AnimationPackRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // packId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPath
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // date
            cursor.getInt(offset + 6), // displayOrder
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // category
            cursor.getShort(offset + 9) != 0, // active
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // availability
            cursor.getShort(offset + 11) != 0 // downloaded
        );
        return entity;
    }

    /**
     * Refreshes every field of an existing entity from the current row, using the same offsets and
     * null rules as the constructing overload.
     */
    @Override
    public void readEntity(Cursor cursor, AnimationPackRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL date becomes null; a stored value such as 0 becomes the Date at the epoch.
        entity.setDate(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        // Read as an int; the column is NOT NULL, so no isNull check is made.
        entity.setDisplayOrder(cursor.getInt(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategory(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActive(cursor.getShort(offset + 9) != 0);
        entity.setAvailability(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDownloaded(cursor.getShort(offset + 11) != 0);
     }

    /**
     * Stores the row id produced by the insert in the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(AnimationPackRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null entity, or one not yet inserted, gives a null key.
     */
    @Override
    public Long getKey(AnimationPackRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id; it expects a non-null entity.
     */
    @Override
    public boolean hasKey(AnimationPackRecord entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows greenDAO to refresh entity objects in place through the second
     * readEntity overload.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
