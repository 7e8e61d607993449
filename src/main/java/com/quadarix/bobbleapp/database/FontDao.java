/*
 * Maps FontRecord objects to the FONT table for greenDAO's AbstractDao, which calls these
 * overrides during inserts, updates and reads. The text fields name, url and filePath may be NULL,
 * while the downloaded and corrupt flags are NOT NULL integers holding 0 or 1. createTable and
 * dropTable handle the schema. The bindValues overloads turn a record into statement parameters,
 * and the readEntity pair turns a cursor row back into a record. The Properties ordinals, the SQL
 * column order, the 1-based bind indices and the offset-based cursor reads must all agree.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "FONT". */
public class FontDao extends AbstractDao<FontRecord, Long> {

    public static final String TABLENAME = "FONT";

    /**
     * Properties of entity FontRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        /**
         * The primitive boolean type gives the field no null state, which matches its NOT NULL
         * column.
         */
        public final static Property Downloaded = new Property(4, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property Corrupt = new Property(5, boolean.class, "corrupt", false, "CORRUPT");
    }

    public FontDao(DaoConfig config) {
        super(config);
    }

    public FontDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so the two flags are INTEGER columns; NOT NULL matches the
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"FONT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"URL\" TEXT," + // 2: url
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"DOWNLOADED\" INTEGER NOT NULL," + // 4: downloaded
                "\"CORRUPT\" INTEGER NOT NULL);"); // 5: corrupt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FONT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FontRecord entity) {
        // Needed because the three text fields are left unbound when null; the flags at indices 5
        // and 6 are always bound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        // true is bound as 1 and false as 0, which is what the reader's != 0 test expects back.
        stmt.bindLong(5, entity.isDownloaded() ? 1L: 0L);
        stmt.bindLong(6, entity.isCorrupt() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FontRecord entity) {
        // Must bind exactly as the DatabaseStatement overload does, indices 1 to 6 in column
        // order, because the base class may use either one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        stmt.bindLong(5, entity.isDownloaded() ? 1L: 0L);
        stmt.bindLong(6, entity.isCorrupt() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FontRecord readEntity(Cursor cursor, int offset) {
        // The flags are read with getShort and no isNull check because their columns are NOT NULL;
        // any nonzero value becomes true, so a stored 1 reads as true and 0 as false.
        FontRecord entity = new FontRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.getShort(offset + 4) != 0, // downloaded
            cursor.getShort(offset + 5) != 0 // corrupt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FontRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Same 0/1 conversion as the constructor path above, applied to an existing record.
        entity.setDownloaded(cursor.getShort(offset + 4) != 0);
        entity.setCorrupt(cursor.getShort(offset + 5) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(FontRecord entity, long rowId) {
        // Writes the SQLite-assigned rowid into the record so that later updates and deletes can
        // find its row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FontRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FontRecord entity) {
        // Only the id decides whether a record counts as stored; the flags and text fields play no
        // part.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that these records may be changed in place, for
        // example by having their key set after an insert.
        return true;
    }
}
