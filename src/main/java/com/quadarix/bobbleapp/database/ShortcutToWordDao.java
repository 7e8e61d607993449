/*
 * Maps ShortcutToWord objects to and from the SHORTCUT_TO_WORD table for greenDAO's AbstractDao,
 * keyed by the numeric _id column. createTable and dropTable run the schema SQL. bindValues writes
 * id, shortcut and word into statement parameters 1 to 3, and readEntity and readKey read columns
 * offset to offset + 2 back. updateKeyAfterInsert stores the new row id on the entity. Properties,
 * the CREATE TABLE text, bindValues and readEntity must keep the same column order.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SHORTCUT_TO_WORD". */
public class ShortcutToWordDao extends AbstractDao<ShortcutToWord, Long> {

    public static final String TABLENAME = "SHORTCUT_TO_WORD";

    /**
     * Properties of entity ShortcutToWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Shortcut = new Property(1, String.class, "shortcut", false, "SHORTCUT");
        public final static Property Word = new Property(2, String.class, "word", false, "WORD");
    }

    public ShortcutToWordDao(DaoConfig config) {
        super(config);
    }

    public ShortcutToWordDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained. SHORTCUT and WORD have no NOT NULL or UNIQUE rule, so the table
        // accepts null strings and repeated shortcuts.
        db.execSQL("CREATE TABLE " + constraint + "\"SHORTCUT_TO_WORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SHORTCUT\" TEXT," + // 1: shortcut
                "\"WORD\" TEXT);"); // 2: word
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORTCUT_TO_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShortcutToWord entity) {
        // A null id is left unbound, so after clearBindings it is NULL and SQLite assigns the next
        // INTEGER PRIMARY KEY on insert.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String shortcut = entity.getShortcut();
        if (shortcut != null) {
            stmt.bindString(2, shortcut);
        }

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(3, word);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but against Android's
     * SQLiteStatement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShortcutToWord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String shortcut = entity.getShortcut();
        if (shortcut != null) {
            stmt.bindString(2, shortcut);
        }

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(3, word);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Each string column is checked with isNull first, so a database NULL becomes a Java null.
     * With offset 0 this reads columns 0, 1 and 2.
     */
    @Override
    public ShortcutToWord readEntity(Cursor cursor, int offset) {
        ShortcutToWord entity = new ShortcutToWord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // shortcut
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // word
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShortcutToWord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShortcut(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /**
     * Called after an insert with the row id SQLite produced. Writing it into the entity lets
     * hasKey report true and lets later updates or deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ShortcutToWord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShortcutToWord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Throws NullPointerException for a null entity, unlike getKey, which returns null.
     */
    @Override
    public boolean hasKey(ShortcutToWord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
