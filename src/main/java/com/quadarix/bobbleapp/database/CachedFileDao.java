/*
 * Stores CachedFileEntity objects in the CACHED_FILE table, where each row pairs a URL string with
 * a file path string under a nullable Long row id, using greenDAO's AbstractDao. The Properties
 * ordinals, the column order in createTable, the bind indexes and the cursor offsets follow one
 * order: id, url, filePath. Inserts bind through bindValues and then receive their row id in
 * updateKeyAfterInsert; reads go through readKey and readEntity. Both text columns may be NULL and
 * have no uniqueness constraint.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CACHED_FILE". */
public class CachedFileDao extends AbstractDao<CachedFileEntity, Long> {

    /**
     * Table name; it must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "CACHED_FILE";

    /**
     * Properties of entity CachedFileEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key "_id". Url is bound at index 2 and read at offset + 1, and
         * FilePath at index 3 and offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
    }

    public CachedFileDao(DaoConfig config) {
        super(config);
    }

    public CachedFileDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL and FILE_PATH carry neither NOT NULL nor UNIQUE, so the table itself allows several
        // rows with the same URL.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHED_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_PATH\" TEXT);"); // 2: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHED_FILE\"";
        db.execSQL(sql);
    }

    /**
     * Old bindings are cleared first, so a null url or filePath is written as NULL rather than
     * keeping the previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CachedFileEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
    }

    /**
     * Same bindings for the Android SQLiteStatement type; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CachedFileEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row's three columns starting at offset, turning NULLs into
     * nulls.
     */
    @Override
    public CachedFileEntity readEntity(Cursor cursor, int offset) {
        CachedFileEntity entity = new CachedFileEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // filePath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CachedFileEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /**
     * Copies the inserted row id into the entity and returns it, which makes hasKey true for that
     * entity afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(CachedFileEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CachedFileEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity has an id yet; it expects a non-null entity.
     */
    @Override
    public boolean hasKey(CachedFileEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
