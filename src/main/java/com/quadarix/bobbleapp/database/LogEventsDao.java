/*
 * Maps LogEvents objects to and from the LOG_EVENTS table for greenDAO's AbstractDao, which calls
 * these overrides during insert, update, load and key lookups. The static createTable and
 * dropTable run the schema SQL. bindValues writes an entity's fields into a prepared statement
 * using 1-based parameters, and readEntity and readKey read them back from a cursor starting at a
 * column offset the caller gives. Properties, the CREATE TABLE text, bindValues and readEntity all
 * share one column order, so a change must be made in all of them together.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "LOG_EVENTS". */
public class LogEventsDao extends AbstractDao<LogEvents, Long> {

    public static final String TABLENAME = "LOG_EVENTS";

    /**
     * Properties of entity LogEvents.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column ordinal used with the cursor offset, one less
         * than the 1-based bind index. Flagging _id as the primary key makes Long the key type of
         * this DAO.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventJson = new Property(1, String.class, "eventJson", false, "EVENT_JSON");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
    }

    public LogEventsDao(DaoConfig config) {
        super(config);
    }

    public LogEventsDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_EVENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_JSON\" TEXT," + // 1: eventJson
                "\"TIMESTAMP\" INTEGER NOT NULL);"); // 2: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_EVENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogEvents entity) {
        // Clearing first makes any field skipped below NULL rather than a value left from the
        // previous entity bound to a reused statement. A null id therefore lets SQLite choose the
        // INTEGER PRIMARY KEY itself.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String eventJson = entity.getEventJson();
        if (eventJson != null) {
            stmt.bindString(2, eventJson);
        }
        // The timestamp is a primitive in a NOT NULL column, so it is always bound, as 0 if it was
        // never set.
        stmt.bindLong(3, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogEvents entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String eventJson = entity.getEventJson();
        if (eventJson != null) {
            stmt.bindString(2, eventJson);
        }
        stmt.bindLong(3, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads from column offset onward, so with offset 3 the id comes from column 3, eventJson from
     * column 4 and timestamp from column 5.
     */
    @Override
    public LogEvents readEntity(Cursor cursor, int offset) {
        LogEvents entity = new LogEvents( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventJson
            cursor.getLong(offset + 2) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogEvents entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
     }

    /**
     * Copies the row id SQLite returned for the insert into the entity, so hasKey then reports
     * true.
     */
    @Override
    protected final Long updateKeyAfterInsert(LogEvents entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogEvents entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LogEvents entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
