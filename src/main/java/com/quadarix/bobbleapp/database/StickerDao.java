/*
 * Maps StickerItem objects to and from the 31-column STICKER table through greenDAO's AbstractDao.
 * Unlike StickerCharacterDao, it keeps the AppDatabase session and passes it to every entity it
 * attaches. createTable and dropTable manage the schema, bindValues fills prepared statements for
 * inserts and updates, readKey and readEntity rebuild keys and objects from cursor rows, and
 * updateKeyAfterInsert writes the new row id back. Property ordinals, createTable, the 1-based
 * bind indexes and the 0-based cursor offsets share one order. A change to any of them must be
 * mirrored in the rest, including both bindValues overloads and both readEntity overloads.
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

/** DAO for table "STICKER". */
public class StickerDao extends AbstractDao<StickerItem, Long> {

    public static final String TABLENAME = "STICKER";

    /**
     * Properties of entity StickerItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to "_id" and is the only Property flagged as primary key. StickerId is a
         * separate nullable column, so the local row key and STICKER_ID are independent values.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StickerId = new Property(1, Long.class, "stickerId", false, "STICKER_ID");
        /**
         * Declared as primitive long.class to match the NOT NULL CATEGORY_ID column. It is bound
         * without a null guard and read without an isNull check.
         */
        public final static Property CategoryId = new Property(2, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property StickerName = new Property(3, String.class, "stickerName", false, "STICKER_NAME");
        public final static Property Tag = new Property(4, String.class, "tag", false, "TAG");
        public final static Property OtfText = new Property(5, String.class, "otfText", false, "OTF_TEXT");
        public final static Property Languages = new Property(6, String.class, "languages", false, "LANGUAGES");
        public final static Property ImageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalPath = new Property(8, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * LayerOrder and FilterJson are stored as single TEXT values. This DAO never parses their
         * contents, so any structure inside them is left to other code.
         */
        public final static Property LayerOrder = new Property(9, String.class, "layerOrder", false, "LAYER_ORDER");
        public final static Property FilterJson = new Property(10, String.class, "filterJson", false, "FILTER_JSON");
        public final static Property CharacterId = new Property(11, Long.class, "characterId", false, "CHARACTER_ID");
        public final static Property BackgroundId = new Property(12, Long.class, "backgroundId", false, "BACKGROUND_ID");
        public final static Property TextId = new Property(13, Long.class, "textId", false, "TEXT_ID");
        public final static Property ExpressionPrimaryId = new Property(14, Long.class, "expressionPrimaryId", false, "EXPRESSION_PRIMARY_ID");
        public final static Property ExpressionSecondaryId = new Property(15, Long.class, "expressionSecondaryId", false, "EXPRESSION_SECONDARY_ID");
        public final static Property WigId = new Property(16, Long.class, "wigId", false, "WIG_ID");
        public final static Property MergeTag = new Property(17, Long.class, "mergeTag", false, "MERGE_TAG");
        public final static Property HeadKey = new Property(18, String.class, "headKey", false, "HEAD_KEY");
        public final static Property HeadType = new Property(19, Long.class, "headType", false, "HEAD_TYPE");
        public final static Property Type = new Property(20, String.class, "type", false, "TYPE");
        /**
         * Primitive int, matching the NOT NULL POSITION column. It is always bound and read with
         * getInt.
         */
        public final static Property Position = new Property(21, int.class, "position", false, "POSITION");
        /**
         * Enabled, Hidden, TextFirst, HeadSupported, Available and OnTheFly are the six primitive
         * boolean properties. Each is stored as 1 or 0 in a NOT NULL INTEGER column.
         */
        public final static Property Enabled = new Property(22, boolean.class, "enabled", false, "ENABLED");
        public final static Property Hidden = new Property(23, boolean.class, "hidden", false, "HIDDEN");
        /**
         * Both tracker properties are plain TEXT that is stored and read back unchanged. A null
         * value leaves the column NULL.
         */
        public final static Property ShareImpressionTrackers = new Property(24, String.class, "shareImpressionTrackers", false, "SHARE_IMPRESSION_TRACKERS");
        public final static Property ViewImpressionTrackers = new Property(25, String.class, "viewImpressionTrackers", false, "VIEW_IMPRESSION_TRACKERS");
        public final static Property TextFirst = new Property(26, boolean.class, "textFirst", false, "TEXT_FIRST");
        public final static Property HeadSupported = new Property(27, boolean.class, "headSupported", false, "HEAD_SUPPORTED");
        public final static Property Available = new Property(28, boolean.class, "available", false, "AVAILABLE");
        public final static Property OnTheFly = new Property(29, boolean.class, "onTheFly", false, "ON_THE_FLY");
        /**
         * Date-typed in Java but stored as an INTEGER of epoch milliseconds. It is the last
         * column, at ordinal 30 and bind index 31.
         */
        public final static Property UpdatedAt = new Property(30, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    /**
     * Only the two-argument constructor sets this field. With the one-argument constructor it
     * stays null, and attachEntity then passes null to each entity.
     */
    private AppDatabase daoSession;

    public StickerDao(DaoConfig config) {
        super(config);
    }

    public StickerDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
        // Keeps a reference to the session in addition to handing it to the base class, because
        // attachEntity needs it on every attach.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins "CREATE TABLE IF NOT EXISTS", so repeated calls are
        // harmless. With false, SQLite rejects the statement if STICKER already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STICKER_ID\" INTEGER," + // 1: stickerId
                "\"CATEGORY_ID\" INTEGER NOT NULL," + // 2: categoryId
                "\"STICKER_NAME\" TEXT," + // 3: stickerName
                "\"TAG\" TEXT," + // 4: tag
                "\"OTF_TEXT\" TEXT," + // 5: otfText
                "\"LANGUAGES\" TEXT," + // 6: languages
                "\"IMAGE_URL\" TEXT," + // 7: imageUrl
                "\"LOCAL_PATH\" TEXT," + // 8: localPath
                "\"LAYER_ORDER\" TEXT," + // 9: layerOrder
                "\"FILTER_JSON\" TEXT," + // 10: filterJson
                "\"CHARACTER_ID\" INTEGER," + // 11: characterId
                "\"BACKGROUND_ID\" INTEGER," + // 12: backgroundId
                "\"TEXT_ID\" INTEGER," + // 13: textId
                "\"EXPRESSION_PRIMARY_ID\" INTEGER," + // 14: expressionPrimaryId
                "\"EXPRESSION_SECONDARY_ID\" INTEGER," + // 15: expressionSecondaryId
                "\"WIG_ID\" INTEGER," + // 16: wigId
                "\"MERGE_TAG\" INTEGER," + // 17: mergeTag
                "\"HEAD_KEY\" TEXT," + // 18: headKey
                "\"HEAD_TYPE\" INTEGER," + // 19: headType
                "\"TYPE\" TEXT," + // 20: type
                "\"POSITION\" INTEGER NOT NULL," + // 21: position
                "\"ENABLED\" INTEGER NOT NULL," + // 22: enabled
                "\"HIDDEN\" INTEGER NOT NULL," + // 23: hidden
                "\"SHARE_IMPRESSION_TRACKERS\" TEXT," + // 24: shareImpressionTrackers
                "\"VIEW_IMPRESSION_TRACKERS\" TEXT," + // 25: viewImpressionTrackers
                "\"TEXT_FIRST\" INTEGER NOT NULL," + // 26: textFirst
                "\"HEAD_SUPPORTED\" INTEGER NOT NULL," + // 27: headSupported
                "\"AVAILABLE\" INTEGER NOT NULL," + // 28: available
                "\"ON_THE_FLY\" INTEGER NOT NULL," + // 29: onTheFly
                "\"UPDATED_AT\" INTEGER);"); // 30: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails the statement when STICKER is missing. With true, the
        // drop of a missing table is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerItem entity) {
        // Clearing first makes every parameter skipped below for a null field bind as NULL, rather
        // than keep a value bound for an earlier entity on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite assigns the INTEGER PRIMARY
            // KEY. updateKeyAfterInsert later copies that value back.
            stmt.bindLong(1, id);
        }

        Long stickerId = entity.getStickerId();
        if (stickerId != null) {
            stmt.bindLong(2, stickerId);
        }
        // Bound with no null guard, which matches the primitive long Property and the NOT NULL
        // column.
        stmt.bindLong(3, entity.getCategoryId());

        String stickerName = entity.getStickerName();
        if (stickerName != null) {
            stmt.bindString(4, stickerName);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }

        String otfText = entity.getOtfText();
        if (otfText != null) {
            stmt.bindString(6, otfText);
        }

        String languages = entity.getLanguages();
        if (languages != null) {
            stmt.bindString(7, languages);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(9, localPath);
        }

        String layerOrder = entity.getLayerOrder();
        if (layerOrder != null) {
            stmt.bindString(10, layerOrder);
        }

        String filterJson = entity.getFilterJson();
        if (filterJson != null) {
            stmt.bindString(11, filterJson);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(12, characterId);
        }

        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(13, backgroundId);
        }

        Long textId = entity.getTextId();
        if (textId != null) {
            stmt.bindLong(14, textId);
        }

        Long expressionPrimaryId = entity.getExpressionPrimaryId();
        if (expressionPrimaryId != null) {
            stmt.bindLong(15, expressionPrimaryId);
        }

        Long expressionSecondaryId = entity.getExpressionSecondaryId();
        if (expressionSecondaryId != null) {
            stmt.bindLong(16, expressionSecondaryId);
        }

        Long wigId = entity.getWigId();
        if (wigId != null) {
            stmt.bindLong(17, wigId);
        }

        Long mergeTag = entity.getMergeTag();
        if (mergeTag != null) {
            stmt.bindLong(18, mergeTag);
        }

        String headKey = entity.getHeadKey();
        if (headKey != null) {
            stmt.bindString(19, headKey);
        }

        Long headType = entity.getHeadType();
        if (headType != null) {
            stmt.bindLong(20, headType);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type);
        }
        // These three bindings always run because POSITION, ENABLED and HIDDEN are NOT NULL. The
        // flags become 1 for true and 0 for false, so hidden=true and enabled=false bind 1 at
        // index 24 and 0 at index 23.
        stmt.bindLong(22, entity.getPosition());
        stmt.bindLong(23, entity.isEnabled() ? 1L: 0L);
        stmt.bindLong(24, entity.isHidden() ? 1L: 0L);

        String shareImpressionTrackers = entity.getShareImpressionTrackers();
        if (shareImpressionTrackers != null) {
            stmt.bindString(25, shareImpressionTrackers);
        }

        String viewImpressionTrackers = entity.getViewImpressionTrackers();
        if (viewImpressionTrackers != null) {
            stmt.bindString(26, viewImpressionTrackers);
        }
        // The remaining four flags follow the same 1/0 rule at indexes 27 to 30. They are never
        // left NULL, which the NOT NULL columns require.
        stmt.bindLong(27, entity.isTextFirst() ? 1L: 0L);
        stmt.bindLong(28, entity.isHeadSupported() ? 1L: 0L);
        stmt.bindLong(29, entity.isAvailable() ? 1L: 0L);
        stmt.bindLong(30, entity.isOnTheFly() ? 1L: 0L);

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stores the milliseconds value, so new Date(1500) binds 1500 at index 31 and
            // readEntity rebuilds new Date(1500) from it.
            stmt.bindLong(31, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerItem entity) {
        // Performs the same binding as the DatabaseStatement overload, for Android's
        // SQLiteStatement. Both overloads must keep identical index numbers and null checks, or
        // rows will differ depending on which statement type the base class uses.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long stickerId = entity.getStickerId();
        if (stickerId != null) {
            stmt.bindLong(2, stickerId);
        }
        // Bound unconditionally, as in the other overload, for the NOT NULL CATEGORY_ID column.
        stmt.bindLong(3, entity.getCategoryId());

        String stickerName = entity.getStickerName();
        if (stickerName != null) {
            stmt.bindString(4, stickerName);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }

        String otfText = entity.getOtfText();
        if (otfText != null) {
            stmt.bindString(6, otfText);
        }

        String languages = entity.getLanguages();
        if (languages != null) {
            stmt.bindString(7, languages);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(9, localPath);
        }

        String layerOrder = entity.getLayerOrder();
        if (layerOrder != null) {
            stmt.bindString(10, layerOrder);
        }

        String filterJson = entity.getFilterJson();
        if (filterJson != null) {
            stmt.bindString(11, filterJson);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(12, characterId);
        }

        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(13, backgroundId);
        }

        Long textId = entity.getTextId();
        if (textId != null) {
            stmt.bindLong(14, textId);
        }

        Long expressionPrimaryId = entity.getExpressionPrimaryId();
        if (expressionPrimaryId != null) {
            stmt.bindLong(15, expressionPrimaryId);
        }

        Long expressionSecondaryId = entity.getExpressionSecondaryId();
        if (expressionSecondaryId != null) {
            stmt.bindLong(16, expressionSecondaryId);
        }

        Long wigId = entity.getWigId();
        if (wigId != null) {
            stmt.bindLong(17, wigId);
        }

        Long mergeTag = entity.getMergeTag();
        if (mergeTag != null) {
            stmt.bindLong(18, mergeTag);
        }

        String headKey = entity.getHeadKey();
        if (headKey != null) {
            stmt.bindString(19, headKey);
        }

        Long headType = entity.getHeadType();
        if (headType != null) {
            stmt.bindLong(20, headType);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type);
        }
        // The NOT NULL position and flag columns at indexes 22 to 24 are always bound, with
        // booleans as 1 or 0.
        stmt.bindLong(22, entity.getPosition());
        stmt.bindLong(23, entity.isEnabled() ? 1L: 0L);
        stmt.bindLong(24, entity.isHidden() ? 1L: 0L);

        String shareImpressionTrackers = entity.getShareImpressionTrackers();
        if (shareImpressionTrackers != null) {
            stmt.bindString(25, shareImpressionTrackers);
        }

        String viewImpressionTrackers = entity.getViewImpressionTrackers();
        if (viewImpressionTrackers != null) {
            stmt.bindString(26, viewImpressionTrackers);
        }
        // The flags at indexes 27 to 30 are always bound as 1 or 0, mirroring the
        // DatabaseStatement overload.
        stmt.bindLong(27, entity.isTextFirst() ? 1L: 0L);
        stmt.bindLong(28, entity.isHeadSupported() ? 1L: 0L);
        stmt.bindLong(29, entity.isAvailable() ? 1L: 0L);
        stmt.bindLong(30, entity.isOnTheFly() ? 1L: 0L);

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // A null updatedAt leaves index 31 NULL, because clearBindings ran first.
            stmt.bindLong(31, updatedAt.getTime());
        }
    }

    /**
     * The base class calls this when it attaches a loaded or inserted object. The base attach runs
     * first, and then the object receives this DAO's session. If the one-argument constructor was
     * used, that session is null.
     */
    @Override
    protected final void attachEntity(StickerItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives in the first column of this entity's block. The offset lets a caller read
        // the entity from a row where its columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerItem readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+30 in table order. Nullable columns pass through isNull
        // so that NULL gives null rather than 0. CATEGORY_ID and POSITION are read directly with
        // getLong and getInt. Each of the six flags is true for any nonzero stored value.
        // UPDATED_AT becomes new Date(millis), so a stored 1500 yields new Date(1500).
        StickerItem entity = new StickerItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stickerId
            cursor.getLong(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stickerName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // otfText
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // languages
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // layerOrder
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // filterJson
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // characterId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // backgroundId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // textId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // expressionPrimaryId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // expressionSecondaryId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // wigId
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // mergeTag
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // headKey
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // headType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // type
            cursor.getInt(offset + 21), // position
            cursor.getShort(offset + 22) != 0, // enabled
            cursor.getShort(offset + 23) != 0, // hidden
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // shareImpressionTrackers
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // viewImpressionTrackers
            cursor.getShort(offset + 26) != 0, // textFirst
            cursor.getShort(offset + 27) != 0, // headSupported
            cursor.getShort(offset + 28) != 0, // available
            cursor.getShort(offset + 29) != 0, // onTheFly
            cursor.isNull(offset + 30) ? null : new Date(cursor.getLong(offset + 30)) // updatedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerItem entity, int offset) {
        // Refreshes an existing object in place and overwrites every one of the 31 fields. A NULL
        // column sets the matching field to null even if the object held a value before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStickerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // No isNull check because CATEGORY_ID is NOT NULL.
        entity.setCategoryId(cursor.getLong(offset + 2));
        entity.setStickerName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOtfText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLanguages(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLayerOrder(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFilterJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCharacterId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setBackgroundId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTextId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setExpressionPrimaryId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setExpressionSecondaryId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setWigId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setMergeTag(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setHeadKey(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHeadType(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // POSITION is read directly, and the two flags compare getShort against 0, so a stored 2
        // would also read as true.
        entity.setPosition(cursor.getInt(offset + 21));
        entity.setEnabled(cursor.getShort(offset + 22) != 0);
        entity.setHidden(cursor.getShort(offset + 23) != 0);
        entity.setShareImpressionTrackers(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setViewImpressionTrackers(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // These four flags use the same nonzero-is-true rule as enabled and hidden.
        entity.setTextFirst(cursor.getShort(offset + 26) != 0);
        entity.setHeadSupported(cursor.getShort(offset + 27) != 0);
        entity.setAvailable(cursor.getShort(offset + 28) != 0);
        entity.setOnTheFly(cursor.getShort(offset + 29) != 0);
        // A NULL column clears updatedAt. Otherwise the stored milliseconds become a new Date.
        entity.setUpdatedAt(cursor.isNull(offset + 30) ? null : new Date(cursor.getLong(offset + 30)));
     }

    @Override
    protected final Long updateKeyAfterInsert(StickerItem entity, long rowId) {
        // The base class calls this after an insert. Storing rowId in the object lets later update
        // and delete calls address the row, and makes hasKey return true. An insert that gets row
        // 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerItem entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StickerItem entity) {
        // Unlike getKey, this dereferences the entity, so passing null throws a
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that an object's fields may be rewritten, which the
        // in-place readEntity overload depends on.
        return true;
    }
}
