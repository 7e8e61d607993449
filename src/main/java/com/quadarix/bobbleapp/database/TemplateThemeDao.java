/*
 * Maps TemplateTheme objects to and from the TEMPLATE_THEME table for greenDAO's AbstractDao,
 * which runs queries, inserts and updates through the hooks here. The Properties ordinals, the
 * CREATE TABLE columns, the 1-based bind positions and the cursor offsets all follow one order:
 * id, name, themeJson, updatedAt. Null fields become SQL NULL and come back as null, and the Date
 * is kept as epoch milliseconds.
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

/** DAO for table "TEMPLATE_THEME". */
public class TemplateThemeDao extends AbstractDao<TemplateTheme, Long> {

    public static final String TABLENAME = "TEMPLATE_THEME";

    /**
     * Properties of entity TemplateTheme.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is also the offset readKey reads; true marks it as the primary key, stored in
         * column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ThemeJson = new Property(2, String.class, "themeJson", false, "THEME_JSON");
        public final static Property UpdatedAt = new Property(3, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public TemplateThemeDao(DaoConfig config) {
        super(config);
    }

    public TemplateThemeDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the flag set, a second call on an existing table does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_THEME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"THEME_JSON\" TEXT," + // 2: themeJson
                "\"UPDATED_AT\" INTEGER);"); // 3: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_THEME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateTheme entity) {
        // Resets every parameter to NULL, so a field skipped below because it is null is written
        // as NULL rather than keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and since _id is INTEGER PRIMARY KEY, SQLite then
        // assigns a fresh row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String themeJson = entity.getThemeJson();
        if (themeJson != null) {
            stmt.bindString(3, themeJson);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // number, so 1000 in gives new Date(1000) out.
            stmt.bindLong(4, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateTheme entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String themeJson = entity.getThemeJson();
        if (themeJson != null) {
            stmt.bindString(3, themeJson);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(4, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TemplateTheme readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Properties ordinal, and SQL NULL becomes null;
        // with offset 4, name comes from column 5.
        TemplateTheme entity = new TemplateTheme( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // themeJson
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)) // updatedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateTheme entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThemeJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdatedAt(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
     }

    @Override
    protected final Long updateKeyAfterInsert(TemplateTheme entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes find
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateTheme entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateTheme entity) {
        // The entity must be non-null; greenDAO's save() inserts when this is false and updates
        // when it is true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
