/*
 * Maps FilterRecord objects to the FILTER table through greenDAO's AbstractDao, which invokes
 * these overrides when inserting, updating and loading rows. The key column is named _id, and the
 * three color fields are stored as nullable TEXT. Column position is one contract read four ways:
 * the Properties ordinals, the CREATE TABLE order, the 1-based bind indices and the zero-based
 * cursor reads from offset. Adding or moving a column therefore means editing each of them, in
 * both bindValues overloads.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "FILTER". */
public class FilterDao extends AbstractDao<FilterRecord, Long> {

    public static final String TABLENAME = "FILTER";

    /**
     * Properties of entity FilterRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The stored column is _id, not ID, and that is the name the SQL below and any raw query
         * must use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MainColor = new Property(1, String.class, "mainColor", false, "MAIN_COLOR");
        public final static Property ShadeColor = new Property(2, String.class, "shadeColor", false, "SHADE_COLOR");
        public final static Property HighlightColor = new Property(3, String.class, "highlightColor", false, "HIGHLIGHT_COLOR");
    }

    public FilterDao(DaoConfig config) {
        super(config);
    }

    public FilterDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is INTEGER PRIMARY KEY, the SQLite rowid alias, so an insert with no
        // bound id gets the next rowid; the color columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAIN_COLOR\" TEXT," + // 1: mainColor
                "\"SHADE_COLOR\" TEXT," + // 2: shadeColor
                "\"HIGHLIGHT_COLOR\" TEXT);"); // 3: highlightColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterRecord entity) {
        // Without clearing, a statement reused for a second record would keep the first record's
        // SHADE_COLOR when the second has none, because null fields are left unbound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mainColor = entity.getMainColor();
        if (mainColor != null) {
            stmt.bindString(2, mainColor);
        }

        String shadeColor = entity.getShadeColor();
        if (shadeColor != null) {
            stmt.bindString(3, shadeColor);
        }

        String highlightColor = entity.getHighlightColor();
        if (highlightColor != null) {
            stmt.bindString(4, highlightColor);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterRecord entity) {
        // Must stay identical to the DatabaseStatement overload above, with the same indices and
        // the same null skipping, because the base class may call either one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mainColor = entity.getMainColor();
        if (mainColor != null) {
            stmt.bindString(2, mainColor);
        }

        String shadeColor = entity.getShadeColor();
        if (shadeColor != null) {
            stmt.bindString(3, shadeColor);
        }

        String highlightColor = entity.getHighlightColor();
        if (highlightColor != null) {
            stmt.bindString(4, highlightColor);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FilterRecord readEntity(Cursor cursor, int offset) {
        // For a joined query offset can be nonzero; with offset 3, id is read from column 3 and
        // highlightColor from column 6.
        FilterRecord entity = new FilterRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mainColor
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shadeColor
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // highlightColor
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FilterRecord entity, int offset) {
        // Refills an existing object in place, for example when the base class reloads an entity
        // it already holds in memory.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMainColor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShadeColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHighlightColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(FilterRecord entity, long rowId) {
        // rowId is the value SQLite returned for the insert; storing it keeps the in-memory record
        // in step with its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FilterRecord entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
