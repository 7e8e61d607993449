/*
 * Maps Preference objects to and from the PREFERENCES table for greenDAO's AbstractDao, using the
 * text key column as the primary key instead of a numeric row id. createTable and dropTable run
 * the schema SQL. bindValues fills statement parameters 1 and 2 from key and value, and readEntity
 * and readKey read them back from a cursor at a given column offset.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "PREFERENCES". */
public class PreferencesDao extends AbstractDao<Preference, String> {

    public static final String TABLENAME = "PREFERENCES";

    /**
     * Properties of entity Preference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key is flagged as the primary key, which is why this DAO is typed on String rather than
         * Long.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public PreferencesDao(DaoConfig config) {
        super(config);
    }

    public PreferencesDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is TEXT PRIMARY KEY NOT NULL, so inserting a Preference with a null key leaves
        // parameter 1 NULL, and the NOT NULL constraint rejects it.
        db.execSQL("CREATE TABLE " + constraint + "\"PREFERENCES\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREFERENCES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Preference entity) {
        // Clearing the bindings first stops a value bound for an earlier entity from leaking into
        // this one when value is null; the column is then written as NULL.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Preference entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Preference readEntity(Cursor cursor, int offset) {
        Preference entity = new Preference( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Preference entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /**
     * Here the row id SQLite returns is not the key, so it is ignored and the entity's own key
     * string is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(Preference entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(Preference entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /**
     * Calls getKey on the entity directly, so unlike getKey(entity) this method expects a non-null
     * entity.
     */
    @Override
    public boolean hasKey(Preference entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
