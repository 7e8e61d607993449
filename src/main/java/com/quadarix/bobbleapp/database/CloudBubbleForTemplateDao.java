/*
 * Maps CloudBubbleForTemplate objects to the CLOUD_BUBBLE_FOR_TEMPLATE table for greenDAO.
 * Properties fixes each field's column index and name, and createTable and dropTable manage the
 * table. The greenDAO base class calls bindValues to write an entity into a compiled statement,
 * and readKey or readEntity to turn a cursor row back into one. After an insert it calls
 * updateKeyAfterInsert so the entity carries its new row id. Column positions must agree across
 * Properties, the CREATE statement, the bind indexes (one higher, since statement parameters start
 * at 1) and the cursor offsets.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CLOUD_BUBBLE_FOR_TEMPLATE". */
public class CloudBubbleForTemplateDao extends AbstractDao<CloudBubbleForTemplate, Long> {

    public static final String TABLENAME = "CLOUD_BUBBLE_FOR_TEMPLATE";

    /**
     * Properties of entity CloudBubbleForTemplate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its column is named _id, and as an INTEGER
         * PRIMARY KEY it is the SQLite row id itself.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ActorId = new Property(1, Long.class, "actorId", false, "ACTOR_ID");
        public final static Property ActorName = new Property(2, String.class, "actorName", false, "ACTOR_NAME");
        public final static Property ActorType = new Property(3, String.class, "actorType", false, "ACTOR_TYPE");
        public final static Property ActorGender = new Property(4, String.class, "actorGender", false, "ACTOR_GENDER");
        public final static Property ActorImage = new Property(5, String.class, "actorImage", false, "ACTOR_IMAGE");
        /**
         * Primitive-typed properties (priority, enabled, templateType, headX, headY) match the NOT
         * NULL columns, because their values are always bound.
         */
        public final static Property Priority = new Property(6, int.class, "priority", false, "PRIORITY");
        public final static Property Enabled = new Property(7, boolean.class, "enabled", false, "ENABLED");
        public final static Property TemplateType = new Property(8, int.class, "templateType", false, "TEMPLATE_TYPE");
        public final static Property ExtraData = new Property(9, String.class, "extraData", false, "EXTRA_DATA");
        public final static Property BackgroundColor = new Property(10, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property FilterColor = new Property(11, String.class, "filterColor", false, "FILTER_COLOR");
        public final static Property HeadX = new Property(12, float.class, "headX", false, "HEAD_X");
        public final static Property HeadY = new Property(13, float.class, "headY", false, "HEAD_Y");
    }

    public CloudBubbleForTemplateDao(DaoConfig config) {
        super(config);
    }

    /**
     * Constructor greenDAO uses when it creates this DAO for an AppDatabase session.
     */
    public CloudBubbleForTemplateDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; without it the statement
        // fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_BUBBLE_FOR_TEMPLATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTOR_ID\" INTEGER," + // 1: actorId
                "\"ACTOR_NAME\" TEXT," + // 2: actorName
                "\"ACTOR_TYPE\" TEXT," + // 3: actorType
                "\"ACTOR_GENDER\" TEXT," + // 4: actorGender
                "\"ACTOR_IMAGE\" TEXT," + // 5: actorImage
                "\"PRIORITY\" INTEGER NOT NULL," + // 6: priority
                "\"ENABLED\" INTEGER NOT NULL," + // 7: enabled
                "\"TEMPLATE_TYPE\" INTEGER NOT NULL," + // 8: templateType
                "\"EXTRA_DATA\" TEXT," + // 9: extraData
                "\"BACKGROUND_COLOR\" TEXT," + // 10: backgroundColor
                "\"FILTER_COLOR\" TEXT," + // 11: filterColor
                "\"HEAD_X\" REAL NOT NULL," + // 12: headX
                "\"HEAD_Y\" REAL NOT NULL);"); // 13: headY
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows; with ifExists false a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_BUBBLE_FOR_TEMPLATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudBubbleForTemplate entity) {
        // The compiled statement is reused, so old bindings must be cleared first; otherwise a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, that is NULL, which makes SQLite assign a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long actorId = entity.getActorId();
        if (actorId != null) {
            stmt.bindLong(2, actorId);
        }

        String actorName = entity.getActorName();
        if (actorName != null) {
            stmt.bindString(3, actorName);
        }

        String actorType = entity.getActorType();
        if (actorType != null) {
            stmt.bindString(4, actorType);
        }

        String actorGender = entity.getActorGender();
        if (actorGender != null) {
            stmt.bindString(5, actorGender);
        }

        String actorImage = entity.getActorImage();
        if (actorImage != null) {
            stmt.bindString(6, actorImage);
        }
        // Primitives are bound unconditionally, which satisfies the NOT NULL constraints on these
        // columns.
        stmt.bindLong(7, entity.getPriority());
        // SQLite has no boolean type, so enabled is stored as 1 or 0.
        stmt.bindLong(8, entity.isEnabled() ? 1L: 0L);
        stmt.bindLong(9, entity.getTemplateType());

        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(10, extraData);
        }

        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(11, backgroundColor);
        }

        String filterColor = entity.getFilterColor();
        if (filterColor != null) {
            stmt.bindString(12, filterColor);
        }
        // Floats widen to double for binding and are narrowed again by getFloat when read, so a
        // value survives the round trip unchanged.
        stmt.bindDouble(13, entity.getHeadX());
        stmt.bindDouble(14, entity.getHeadY());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudBubbleForTemplate entity) {
        // Same binding as the overload above, but on Android's SQLiteStatement directly; both must
        // change together whenever a column is added or moved.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long actorId = entity.getActorId();
        if (actorId != null) {
            stmt.bindLong(2, actorId);
        }

        String actorName = entity.getActorName();
        if (actorName != null) {
            stmt.bindString(3, actorName);
        }

        String actorType = entity.getActorType();
        if (actorType != null) {
            stmt.bindString(4, actorType);
        }

        String actorGender = entity.getActorGender();
        if (actorGender != null) {
            stmt.bindString(5, actorGender);
        }

        String actorImage = entity.getActorImage();
        if (actorImage != null) {
            stmt.bindString(6, actorImage);
        }
        stmt.bindLong(7, entity.getPriority());
        stmt.bindLong(8, entity.isEnabled() ? 1L: 0L);
        stmt.bindLong(9, entity.getTemplateType());

        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(10, extraData);
        }

        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(11, backgroundColor);
        }

        String filterColor = entity.getFilterColor();
        if (filterColor != null) {
            stmt.bindString(12, filterColor);
        }
        stmt.bindDouble(13, entity.getHeadX());
        stmt.bindDouble(14, entity.getHeadY());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset + 0;
        // a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CloudBubbleForTemplate readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset + 13; nullable columns become null
        // when the value is SQL NULL, while NOT NULL columns are read directly as primitives.
        CloudBubbleForTemplate entity = new CloudBubbleForTemplate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // actorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // actorName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // actorType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // actorGender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actorImage
            cursor.getInt(offset + 6), // priority
            cursor.getShort(offset + 7) != 0, // enabled
            cursor.getInt(offset + 8), // templateType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extraData
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // backgroundColor
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // filterColor
            cursor.getFloat(offset + 12), // headX
            cursor.getFloat(offset + 13) // headY
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CloudBubbleForTemplate entity, int offset) {
        // Overwrites every field of an entity the caller already holds, as greenDAO does when it
        // refreshes one; the column order is the same as in the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActorId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setActorName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActorType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActorGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActorImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPriority(cursor.getInt(offset + 6));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setEnabled(cursor.getShort(offset + 7) != 0);
        entity.setTemplateType(cursor.getInt(offset + 8));
        entity.setExtraData(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBackgroundColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFilterColor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHeadX(cursor.getFloat(offset + 12));
        entity.setHeadY(cursor.getFloat(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(CloudBubbleForTemplate entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the insert's row id is the key; for example, an
        // insert that SQLite gives row id 42 leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CloudBubbleForTemplate entity) {
        // Null-safe: a null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CloudBubbleForTemplate entity) {
        // An entity counts as having a key only when its id is set, as after an insert or a read;
        // the entity itself must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks the entity as changeable by the DAO, matching the setters that
        // updateKeyAfterInsert and the in-place readEntity call.
        return true;
    }
}
