/*
 * Maps AccessoryRecord rows to and from the ACCESSORY table for greenDAO. The static methods
 * create and drop the table, the bind methods copy a record into a prepared insert or update
 * statement, and the read methods build or refill records from a cursor. All of them share one
 * column order: the id is column 0 in cursors and parameter 1 in statements, and the images JSON
 * is column 1 and parameter 2.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "ACCESSORY". */
public class AccessoryDao extends AbstractDao<AccessoryRecord, Long> {

    public static final String TABLENAME = "ACCESSORY";

    /**
     * Properties of entity AccessoryRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AccessoryId = new Property(0, Long.class, "accessoryId", true, "ACCESSORY_ID");
        public final static Property ImagesJson = new Property(1, String.class, "imagesJson", false, "IMAGES_JSON");
    }

    public AccessoryDao(DaoConfig config) {
        super(config);
    }

    public AccessoryDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "ACCESSORY", so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCESSORY\" (" + //
                "\"ACCESSORY_ID\" INTEGER PRIMARY KEY ," + // 0: accessoryId
                "\"IMAGES_JSON\" TEXT);"); // 1: imagesJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCESSORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccessoryRecord entity) {
        // Statements are reused, so old bindings are cleared first. A null field is then left
        // unbound and stored as NULL, rather than keeping the previous record's value.
        stmt.clearBindings();

        Long accessoryId = entity.getAccessoryId();
        if (accessoryId != null) {
            stmt.bindLong(1, accessoryId);
        }

        String imagesJson = entity.getImagesJson();
        if (imagesJson != null) {
            stmt.bindString(2, imagesJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccessoryRecord entity) {
        stmt.clearBindings();

        Long accessoryId = entity.getAccessoryId();
        if (accessoryId != null) {
            stmt.bindLong(1, accessoryId);
        }

        String imagesJson = entity.getImagesJson();
        if (imagesJson != null) {
            stmt.bindString(2, imagesJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so a row may carry other
        // columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AccessoryRecord readEntity(Cursor cursor, int offset) {
        AccessoryRecord entity = new AccessoryRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // accessoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // imagesJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccessoryRecord entity, int offset) {
        // Refills an existing record in place instead of building a new one, using the same column
        // order as the constructor-based read above.
        entity.setAccessoryId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImagesJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(AccessoryRecord entity, long rowId) {
        // ACCESSORY_ID is an INTEGER PRIMARY KEY, so it is SQLite's rowid. A record inserted with
        // a null id gets the new rowid written back; for example, rowid 17 sets accessoryId to 17.
        entity.setAccessoryId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccessoryRecord entity) {
        if(entity != null) {
            return entity.getAccessoryId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccessoryRecord entity) {
        return entity.getAccessoryId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
