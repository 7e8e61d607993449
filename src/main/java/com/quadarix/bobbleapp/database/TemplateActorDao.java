/*
 * Maps TemplateActor objects to and from the TEMPLATE_ACTOR SQLite table through greenDAO's
 * AbstractDao, which supplies the generic insert, update, load and query operations and calls the
 * hooks defined here. Each column has a fixed ordinal from 0 to 15. That ordinal ties together the
 * Properties constants, the CREATE TABLE column order, the 1-based statement parameter (ordinal
 * plus one) and the cursor position (offset plus ordinal). Writes flow from the entity through
 * bindValues into a statement, and reads flow from a cursor through readEntity. After an insert,
 * updateKeyAfterInsert copies the new row id back onto the entity.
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

/** DAO for table "TEMPLATE_ACTOR". */
public class TemplateActorDao extends AbstractDao<TemplateActor, Long> {

    /**
     * Holds the same name as the literal quoted in createTable and dropTable, which build their
     * SQL without reading this constant.
     */
    public static final String TABLENAME = "TEMPLATE_ACTOR";

    /**
     * Properties of entity TemplateActor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which must match the column's position in createTable
         * and its offset in readEntity, and true marks _id as the primary key. For example,
         * Priority has ordinal 8, so bindValues binds it at parameter 9 and readEntity reads it
         * from offset + 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TemplateId = new Property(1, long.class, "templateId", false, "TEMPLATE_ID");
        public final static Property ActorId = new Property(2, Long.class, "actorId", false, "ACTOR_ID");
        public final static Property ActorName = new Property(3, String.class, "actorName", false, "ACTOR_NAME");
        public final static Property ActorType = new Property(4, String.class, "actorType", false, "ACTOR_TYPE");
        public final static Property ActorGender = new Property(5, String.class, "actorGender", false, "ACTOR_GENDER");
        public final static Property ActorImage = new Property(6, String.class, "actorImage", false, "ACTOR_IMAGE");
        public final static Property CharacterId = new Property(7, Long.class, "characterId", false, "CHARACTER_ID");
        public final static Property Priority = new Property(8, int.class, "priority", false, "PRIORITY");
        public final static Property BackgroundColor = new Property(9, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property FilterColor = new Property(10, String.class, "filterColor", false, "FILTER_COLOR");
        public final static Property HeadX = new Property(11, float.class, "headX", false, "HEAD_X");
        public final static Property HeadY = new Property(12, float.class, "headY", false, "HEAD_Y");
        public final static Property Enabled = new Property(13, boolean.class, "enabled", false, "ENABLED");
        public final static Property Deleted = new Property(14, boolean.class, "deleted", false, "DELETED");
        public final static Property UpdatedAt = new Property(15, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    /**
     * The single-argument form gives AbstractDao only the table configuration; the next
     * constructor also hands it the AppDatabase session.
     */
    public TemplateActorDao(DaoConfig config) {
        super(config);
    }

    public TemplateActorDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists. With false, SQLite raises an error if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, _id INTEGER PRIMARY KEY aliases the rowid, so an insert that leaves it NULL
        // lets SQLite choose the id. NOT NULL appears only on the columns backed by primitive
        // fields, and bindValues always binds those.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_ACTOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEMPLATE_ID\" INTEGER NOT NULL," + // 1: templateId
                "\"ACTOR_ID\" INTEGER," + // 2: actorId
                "\"ACTOR_NAME\" TEXT," + // 3: actorName
                "\"ACTOR_TYPE\" TEXT," + // 4: actorType
                "\"ACTOR_GENDER\" TEXT," + // 5: actorGender
                "\"ACTOR_IMAGE\" TEXT," + // 6: actorImage
                "\"CHARACTER_ID\" INTEGER," + // 7: characterId
                "\"PRIORITY\" INTEGER NOT NULL," + // 8: priority
                "\"BACKGROUND_COLOR\" TEXT," + // 9: backgroundColor
                "\"FILTER_COLOR\" TEXT," + // 10: filterColor
                "\"HEAD_X\" REAL NOT NULL," + // 11: headX
                "\"HEAD_Y\" REAL NOT NULL," + // 12: headY
                "\"ENABLED\" INTEGER NOT NULL," + // 13: enabled
                "\"DELETED\" INTEGER NOT NULL," + // 14: deleted
                "\"UPDATED_AT\" INTEGER);"); // 15: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with all stored actor rows. With ifExists false, SQLite
        // reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_ACTOR\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a prepared statement whose parameters follow column order, 1 for _id
     * through 16 for UPDATED_AT. Nullable values are bound only when they are non-null, while
     * primitive values are always bound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateActor entity) {
        // Clearing first resets every parameter to NULL. A field that is null on this entity is
        // then written as NULL, instead of keeping a value bound for an earlier entity on the same
        // statement object.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL, and on insert SQLite then assigns the row
            // id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTemplateId());

        Long actorId = entity.getActorId();
        if (actorId != null) {
            stmt.bindLong(3, actorId);
        }

        String actorName = entity.getActorName();
        if (actorName != null) {
            stmt.bindString(4, actorName);
        }

        String actorType = entity.getActorType();
        if (actorType != null) {
            stmt.bindString(5, actorType);
        }

        String actorGender = entity.getActorGender();
        if (actorGender != null) {
            stmt.bindString(6, actorGender);
        }

        String actorImage = entity.getActorImage();
        if (actorImage != null) {
            stmt.bindString(7, actorImage);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(8, characterId);
        }
        stmt.bindLong(9, entity.getPriority());

        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(10, backgroundColor);
        }

        String filterColor = entity.getFilterColor();
        if (filterColor != null) {
            stmt.bindString(11, filterColor);
        }
        // Floats are widened to double for the REAL columns, and readEntity narrows them back with
        // getFloat.
        stmt.bindDouble(12, entity.getHeadX());
        stmt.bindDouble(13, entity.getHeadY());
        // Booleans are written as 1 or 0, and readEntity treats any non-zero value as true.
        stmt.bindLong(14, entity.isEnabled() ? 1L: 0L);
        stmt.bindLong(15, entity.isDeleted() ? 1L: 0L);

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stored as milliseconds since the epoch; for example, new Date(86400000) is written
            // as 86400000.
            stmt.bindLong(16, updatedAt.getTime());
        }
    }

    /**
     * Repeats the same 16-parameter layout for Android's SQLiteStatement, so any column change has
     * to be mirrored in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateActor entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTemplateId());

        Long actorId = entity.getActorId();
        if (actorId != null) {
            stmt.bindLong(3, actorId);
        }

        String actorName = entity.getActorName();
        if (actorName != null) {
            stmt.bindString(4, actorName);
        }

        String actorType = entity.getActorType();
        if (actorType != null) {
            stmt.bindString(5, actorType);
        }

        String actorGender = entity.getActorGender();
        if (actorGender != null) {
            stmt.bindString(6, actorGender);
        }

        String actorImage = entity.getActorImage();
        if (actorImage != null) {
            stmt.bindString(7, actorImage);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(8, characterId);
        }
        stmt.bindLong(9, entity.getPriority());

        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(10, backgroundColor);
        }

        String filterColor = entity.getFilterColor();
        if (filterColor != null) {
            stmt.bindString(11, filterColor);
        }
        stmt.bindDouble(12, entity.getHeadX());
        stmt.bindDouble(13, entity.getHeadY());
        stmt.bindLong(14, entity.isEnabled() ? 1L: 0L);
        stmt.bindLong(15, entity.isDeleted() ? 1L: 0L);

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(16, updatedAt.getTime());
        }
    }

    /**
     * The key is the row's first column for this entity, read at the given offset. A NULL there
     * yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row, passing columns in the constructor's parameter order, and
     * offset lets the same code read this entity's columns when they do not start at column 0.
     * Nullable columns are checked with isNull first, so NULL becomes null rather than whatever
     * number or string the cursor returns for it. NOT NULL columns are read directly.
     */
    @Override
    public TemplateActor readEntity(Cursor cursor, int offset) {
        TemplateActor entity = new TemplateActor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // templateId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // actorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // actorName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // actorType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actorGender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // actorImage
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // characterId
            cursor.getInt(offset + 8), // priority
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // backgroundColor
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // filterColor
            cursor.getFloat(offset + 11), // headX
            cursor.getFloat(offset + 12), // headY
            cursor.getShort(offset + 13) != 0, // enabled
            cursor.getShort(offset + 14) != 0, // deleted
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)) // updatedAt
        );
        return entity;
    }

    /**
     * Refreshes an existing instance in place with the same column mapping, overwriting every
     * field including id.
     */
    @Override
    public void readEntity(Cursor cursor, TemplateActor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateId(cursor.getLong(offset + 1));
        entity.setActorId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setActorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActorType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActorGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActorImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCharacterId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPriority(cursor.getInt(offset + 8));
        entity.setBackgroundColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFilterColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHeadX(cursor.getFloat(offset + 11));
        entity.setHeadY(cursor.getFloat(offset + 12));
        entity.setEnabled(cursor.getShort(offset + 13) != 0);
        entity.setDeleted(cursor.getShort(offset + 14) != 0);
        entity.setUpdatedAt(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
     }

    /**
     * Receives the SQLite row id after an insert. Storing it on the entity makes hasKey return
     * true, so the same object can later be updated or deleted by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(TemplateActor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has never been inserted.
     */
    @Override
    public Long getKey(TemplateActor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads the entity without a null check, so passing null throws
     * NullPointerException.
     */
    @Override
    public boolean hasKey(TemplateActor entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
