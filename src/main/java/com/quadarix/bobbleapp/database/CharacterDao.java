/*
 * Maps Character objects to rows of the "CHARACTER" table as greenDAO's AbstractDao subclass.
 * Properties gives each field an ordinal, a Java name and a column name, and createTable builds
 * the columns in that same order. bindValues writes a Character into a prepared statement at
 * ordinal plus one, and both readEntity methods read a cursor row at offset plus ordinal. The base
 * class drives these hooks: after an insert it calls updateKeyAfterInsert to store the new row id,
 * and attachEntity hands the session to each Character so that its active methods and face lookup
 * work. Reads and writes agree only while the property order, the SQL column order, the bind
 * indexes and the cursor offsets stay aligned.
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

/** DAO for table "CHARACTER". */
public class CharacterDao extends AbstractDao<Character, Long> {

    /**
     * Unquoted table name; the SQL in this class always writes it inside double quotes.
     */
    public static final String TABLENAME = "CHARACTER";

    /**
     * Properties of entity Character.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag), stored in column _id. Each ordinal equals
         * the cursor offset used in readEntity and is one less than the bind index in bindValues,
         * so Id reads at offset+0 and binds at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerSyncId = new Property(1, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        /**
         * Declared with primitive long.class, matching the NOT NULL column and the read that skips
         * the isNull check.
         */
        public final static Property CategoryId = new Property(4, long.class, "categoryId", false, "CATEGORY_ID");
        /**
         * Long.class with a nullable INTEGER column, so a null field is stored as NULL and read
         * back as null.
         */
        public final static Property ExpressionId = new Property(5, Long.class, "expressionId", false, "EXPRESSION_ID");
        public final static Property BodyId = new Property(6, Long.class, "bodyId", false, "BODY_ID");
        public final static Property BackgroundId = new Property(7, Long.class, "backgroundId", false, "BACKGROUND_ID");
        public final static Property ClothId = new Property(8, Long.class, "clothId", false, "CLOTH_ID");
        public final static Property ChatBubble = new Property(9, String.class, "chatBubble", false, "CHAT_BUBBLE");
        /**
         * Booleans use boolean.class and INTEGER NOT NULL columns holding 1 or 0.
         */
        public final static Property ShowChatBubble = new Property(10, boolean.class, "showChatBubble", false, "SHOW_CHAT_BUBBLE");
        /**
         * Date properties map to INTEGER columns holding epoch milliseconds.
         */
        public final static Property CreatedAt = new Property(11, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(12, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property Relation = new Property(13, String.class, "relation", false, "RELATION");
        public final static Property Deleted = new Property(14, boolean.class, "deleted", false, "DELETED");
        public final static Property ChatBubbleX = new Property(15, Float.class, "chatBubbleX", false, "CHAT_BUBBLE_X");
        public final static Property ChatBubbleY = new Property(16, Float.class, "chatBubbleY", false, "CHAT_BUBBLE_Y");
        public final static Property ChatBubbleWidth = new Property(17, Integer.class, "chatBubbleWidth", false, "CHAT_BUBBLE_WIDTH");
        public final static Property IsHidden = new Property(18, boolean.class, "isHidden", false, "IS_HIDDEN");
        public final static Property ShareUrl = new Property(19, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property SyncStatus = new Property(20, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property TypeId = new Property(21, Long.class, "typeId", false, "TYPE_ID");
        public final static Property OriginCharacterId = new Property(22, Long.class, "originCharacterId", false, "ORIGIN_CHARACTER_ID");
        public final static Property OriginPhoneNumber = new Property(23, Long.class, "originPhoneNumber", false, "ORIGIN_PHONE_NUMBER");
        public final static Property RefererCharacterId = new Property(24, Long.class, "refererCharacterId", false, "REFERER_CHARACTER_ID");
        public final static Property RefererPhoneNumber = new Property(25, Long.class, "refererPhoneNumber", false, "REFERER_PHONE_NUMBER");
        public final static Property FaceId = new Property(26, Long.class, "faceId", false, "FACE_ID");
        public final static Property LocalImage = new Property(27, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property ImageUrl = new Property(28, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property AgeSegmentIdentifier = new Property(29, String.class, "ageSegmentIdentifier", false, "AGE_SEGMENT_IDENTIFIER");
        public final static Property HeadKey = new Property(30, String.class, "headKey", false, "HEAD_KEY");
        public final static Property HeadType = new Property(31, String.class, "headType", false, "HEAD_TYPE");
        public final static Property ExtraJson = new Property(32, String.class, "extraJson", false, "EXTRA_JSON");
        public final static Property LastUsedAt = new Property(33, Date.class, "lastUsedAt", false, "LAST_USED_AT");
        /**
         * The last ordinal is 34, so one Character spans 35 cursor columns starting at the offset.
         */
        public final static Property CharacterKey = new Property(34, String.class, "characterKey", false, "CHARACTER_KEY");
    }

    /**
     * Session handed to each entity by attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private AppDatabase daoSession;

    /**
     * With no session, attachEntity passes null to each entity, so getFace, delete, refresh and
     * update on entities from this DAO throw DaoException.
     */
    public CharacterDao(DaoConfig config) {
        super(config);
    }

    public CharacterDao(DaoConfig config, AppDatabase daoSession) {
        // Passes the session to AbstractDao as well and keeps its own reference for attachEntity.
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it in when a row is
        // inserted with NULL there. The NOT NULL columns are exactly the ones backed by primitive
        // fields (categoryId and the three booleans), and every other column accepts the NULL that
        // an unbound parameter writes.
        db.execSQL("CREATE TABLE " + constraint + "\"CHARACTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_SYNC_ID\" INTEGER," + // 1: serverSyncId
                "\"NAME\" TEXT," + // 2: name
                "\"GENDER\" TEXT," + // 3: gender
                "\"CATEGORY_ID\" INTEGER NOT NULL," + // 4: categoryId
                "\"EXPRESSION_ID\" INTEGER," + // 5: expressionId
                "\"BODY_ID\" INTEGER," + // 6: bodyId
                "\"BACKGROUND_ID\" INTEGER," + // 7: backgroundId
                "\"CLOTH_ID\" INTEGER," + // 8: clothId
                "\"CHAT_BUBBLE\" TEXT," + // 9: chatBubble
                "\"SHOW_CHAT_BUBBLE\" INTEGER NOT NULL," + // 10: showChatBubble
                "\"CREATED_AT\" INTEGER," + // 11: createdAt
                "\"UPDATED_AT\" INTEGER," + // 12: updatedAt
                "\"RELATION\" TEXT," + // 13: relation
                "\"DELETED\" INTEGER NOT NULL," + // 14: deleted
                "\"CHAT_BUBBLE_X\" REAL," + // 15: chatBubbleX
                "\"CHAT_BUBBLE_Y\" REAL," + // 16: chatBubbleY
                "\"CHAT_BUBBLE_WIDTH\" INTEGER," + // 17: chatBubbleWidth
                "\"IS_HIDDEN\" INTEGER NOT NULL," + // 18: isHidden
                "\"SHARE_URL\" TEXT," + // 19: shareUrl
                "\"SYNC_STATUS\" TEXT," + // 20: syncStatus
                "\"TYPE_ID\" INTEGER," + // 21: typeId
                "\"ORIGIN_CHARACTER_ID\" INTEGER," + // 22: originCharacterId
                "\"ORIGIN_PHONE_NUMBER\" INTEGER," + // 23: originPhoneNumber
                "\"REFERER_CHARACTER_ID\" INTEGER," + // 24: refererCharacterId
                "\"REFERER_PHONE_NUMBER\" INTEGER," + // 25: refererPhoneNumber
                "\"FACE_ID\" INTEGER," + // 26: faceId
                "\"LOCAL_IMAGE\" TEXT," + // 27: localImage
                "\"IMAGE_URL\" TEXT," + // 28: imageUrl
                "\"AGE_SEGMENT_IDENTIFIER\" TEXT," + // 29: ageSegmentIdentifier
                "\"HEAD_KEY\" TEXT," + // 30: headKey
                "\"HEAD_TYPE\" TEXT," + // 31: headType
                "\"EXTRA_JSON\" TEXT," + // 32: extraJson
                "\"LAST_USED_AT\" INTEGER," + // 33: lastUsedAt
                "\"CHARACTER_KEY\" TEXT);"); // 34: characterKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes the statement fail; with
        // true it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARACTER\"";
        db.execSQL(sql);
    }

    /**
     * Binds a Character into a statement through greenDAO's Database wrapper; the placeholders
     * follow the column order, and each parameter index is the property ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Character entity) {
        // A statement may be reused from row to row, so old values are cleared first; a parameter
        // skipped below then goes in as NULL rather than as the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the row goes in with a NULL _id and SQLite
        // picks the rowid, which updateKeyAfterInsert copies back; in an empty table that rowid is
        // 1.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(2, serverSyncId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
        // No null check is needed because categoryId is primitive and its column is NOT NULL, so
        // it is always bound, as 0 if never set.
        stmt.bindLong(5, entity.getCategoryId());

        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(6, expressionId);
        }

        Long bodyId = entity.getBodyId();
        if (bodyId != null) {
            stmt.bindLong(7, bodyId);
        }

        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(8, backgroundId);
        }

        Long clothId = entity.getClothId();
        if (clothId != null) {
            stmt.bindLong(9, clothId);
        }

        String chatBubble = entity.getChatBubble();
        if (chatBubble != null) {
            stmt.bindString(10, chatBubble);
        }
        // Booleans become 1L or 0L, matching the getShort(...) != 0 read in readEntity.
        stmt.bindLong(11, entity.isShowChatBubble() ? 1L: 0L);

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // A Date is stored as getTime() milliseconds and readEntity rebuilds it with new
            // Date(long), so the round trip keeps the exact instant.
            stmt.bindLong(12, createdAt.getTime());
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(13, updatedAt.getTime());
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(14, relation);
        }
        stmt.bindLong(15, entity.isDeleted() ? 1L: 0L);

        Float chatBubbleX = entity.getChatBubbleX();
        if (chatBubbleX != null) {
            // The Float is unboxed and widened to double for bindDouble, and readEntity narrows it
            // back with getFloat.
            stmt.bindDouble(16, chatBubbleX);
        }

        Float chatBubbleY = entity.getChatBubbleY();
        if (chatBubbleY != null) {
            stmt.bindDouble(17, chatBubbleY);
        }

        Integer chatBubbleWidth = entity.getChatBubbleWidth();
        if (chatBubbleWidth != null) {
            // The Integer is widened to long for bindLong, and readEntity reads it back with
            // getInt.
            stmt.bindLong(18, chatBubbleWidth);
        }
        stmt.bindLong(19, entity.getIsHidden() ? 1L: 0L);

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(20, shareUrl);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }

        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(22, typeId);
        }

        Long originCharacterId = entity.getOriginCharacterId();
        if (originCharacterId != null) {
            stmt.bindLong(23, originCharacterId);
        }

        Long originPhoneNumber = entity.getOriginPhoneNumber();
        if (originPhoneNumber != null) {
            stmt.bindLong(24, originPhoneNumber);
        }

        Long refererCharacterId = entity.getRefererCharacterId();
        if (refererCharacterId != null) {
            stmt.bindLong(25, refererCharacterId);
        }

        Long refererPhoneNumber = entity.getRefererPhoneNumber();
        if (refererPhoneNumber != null) {
            stmt.bindLong(26, refererPhoneNumber);
        }

        Long faceId = entity.getFaceId();
        if (faceId != null) {
            // Bound as a plain integer; createTable declares no foreign key, so the value is
            // stored whether or not a Face row has that id.
            stmt.bindLong(27, faceId);
        }

        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(28, localImage);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(29, imageUrl);
        }

        String ageSegmentIdentifier = entity.getAgeSegmentIdentifier();
        if (ageSegmentIdentifier != null) {
            stmt.bindString(30, ageSegmentIdentifier);
        }

        String headKey = entity.getHeadKey();
        if (headKey != null) {
            stmt.bindString(31, headKey);
        }

        String headType = entity.getHeadType();
        if (headType != null) {
            stmt.bindString(32, headType);
        }

        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(33, extraJson);
        }

        Date lastUsedAt = entity.getLastUsedAt();
        if (lastUsedAt != null) {
            // lastUsedAt binds at index 34 while its property ordinal is 33, the same shift of one
            // as every other parameter.
            stmt.bindLong(34, lastUsedAt.getTime());
        }

        String characterKey = entity.getCharacterKey();
        if (characterKey != null) {
            // Index 35 is the last placeholder and matches the last ordinal, 34.
            stmt.bindString(35, characterKey);
        }
    }

    /**
     * Same bindings as the overload above, but for android's SQLiteStatement; a change to one
     * overload must be repeated in the other with the same indexes, or the two paths store
     * different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Character entity) {
        // Bindings are cleared first for the same reason as in the other overload, and every
        // index, null check and conversion below is identical to it.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(2, serverSyncId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
        stmt.bindLong(5, entity.getCategoryId());

        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(6, expressionId);
        }

        Long bodyId = entity.getBodyId();
        if (bodyId != null) {
            stmt.bindLong(7, bodyId);
        }

        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(8, backgroundId);
        }

        Long clothId = entity.getClothId();
        if (clothId != null) {
            stmt.bindLong(9, clothId);
        }

        String chatBubble = entity.getChatBubble();
        if (chatBubble != null) {
            stmt.bindString(10, chatBubble);
        }
        stmt.bindLong(11, entity.isShowChatBubble() ? 1L: 0L);

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(12, createdAt.getTime());
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(13, updatedAt.getTime());
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(14, relation);
        }
        stmt.bindLong(15, entity.isDeleted() ? 1L: 0L);

        Float chatBubbleX = entity.getChatBubbleX();
        if (chatBubbleX != null) {
            stmt.bindDouble(16, chatBubbleX);
        }

        Float chatBubbleY = entity.getChatBubbleY();
        if (chatBubbleY != null) {
            stmt.bindDouble(17, chatBubbleY);
        }

        Integer chatBubbleWidth = entity.getChatBubbleWidth();
        if (chatBubbleWidth != null) {
            stmt.bindLong(18, chatBubbleWidth);
        }
        stmt.bindLong(19, entity.getIsHidden() ? 1L: 0L);

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(20, shareUrl);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }

        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(22, typeId);
        }

        Long originCharacterId = entity.getOriginCharacterId();
        if (originCharacterId != null) {
            stmt.bindLong(23, originCharacterId);
        }

        Long originPhoneNumber = entity.getOriginPhoneNumber();
        if (originPhoneNumber != null) {
            stmt.bindLong(24, originPhoneNumber);
        }

        Long refererCharacterId = entity.getRefererCharacterId();
        if (refererCharacterId != null) {
            stmt.bindLong(25, refererCharacterId);
        }

        Long refererPhoneNumber = entity.getRefererPhoneNumber();
        if (refererPhoneNumber != null) {
            stmt.bindLong(26, refererPhoneNumber);
        }

        Long faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindLong(27, faceId);
        }

        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(28, localImage);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(29, imageUrl);
        }

        String ageSegmentIdentifier = entity.getAgeSegmentIdentifier();
        if (ageSegmentIdentifier != null) {
            stmt.bindString(30, ageSegmentIdentifier);
        }

        String headKey = entity.getHeadKey();
        if (headKey != null) {
            stmt.bindString(31, headKey);
        }

        String headType = entity.getHeadType();
        if (headType != null) {
            stmt.bindString(32, headType);
        }

        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(33, extraJson);
        }

        Date lastUsedAt = entity.getLastUsedAt();
        if (lastUsedAt != null) {
            stmt.bindLong(34, lastUsedAt.getTime());
        }

        String characterKey = entity.getCharacterKey();
        if (characterKey != null) {
            stmt.bindString(35, characterKey);
        }
    }

    /**
     * Calls the base hook and then hands this DAO's session to the entity, which sets up its myDao
     * and lets getFace reach FaceDao.
     */
    @Override
    protected final void attachEntity(Character entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the key column: with offset 0 it comes from column 0, and if this entity's
     * columns start at column 10 it comes from column 10; a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Character readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the n-th constructor
        // argument comes from column offset+n. Nullable columns are checked with isNull first so
        // that a NULL becomes null rather than a number, and the NOT NULL columns are read
        // directly.
        Character entity = new Character( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverSyncId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gender
            cursor.getLong(offset + 4), // categoryId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // expressionId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // bodyId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // backgroundId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // clothId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chatBubble
            cursor.getShort(offset + 10) != 0, // showChatBubble
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // createdAt
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // updatedAt
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // relation
            cursor.getShort(offset + 14) != 0, // deleted
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // chatBubbleX
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // chatBubbleY
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // chatBubbleWidth
            cursor.getShort(offset + 18) != 0, // isHidden
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // shareUrl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // syncStatus
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // typeId
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // originCharacterId
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // originPhoneNumber
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // refererCharacterId
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // refererPhoneNumber
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // faceId
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // localImage
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // imageUrl
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // ageSegmentIdentifier
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // headKey
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // headType
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // extraJson
            cursor.isNull(offset + 33) ? null : new Date(cursor.getLong(offset + 33)), // lastUsedAt
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // characterKey
        );
        // Returned without a session; attachEntity supplies it.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Character entity, int offset) {
        // Fills an existing object instead of creating one, so refresh keeps the caller's
        // reference. Every field is overwritten, including id, and a NULL column sets its field to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerSyncId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryId(cursor.getLong(offset + 4));
        entity.setExpressionId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setBodyId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setBackgroundId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setClothId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setChatBubble(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero stored value reads as true, so a stored 2 still means true.
        entity.setShowChatBubble(cursor.getShort(offset + 10) != 0);
        entity.setCreatedAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setUpdatedAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setRelation(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDeleted(cursor.getShort(offset + 14) != 0);
        entity.setChatBubbleX(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setChatBubbleY(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        // getInt narrows the stored integer to int, the type the Integer field holds.
        entity.setChatBubbleWidth(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIsHidden(cursor.getShort(offset + 18) != 0);
        entity.setShareUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSyncStatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTypeId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setOriginCharacterId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setOriginPhoneNumber(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setRefererCharacterId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setRefererPhoneNumber(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        // Setting faceId this way leaves the entity's cached face alone, but getFace compares keys
        // and reloads when they differ.
        entity.setFaceId(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setLocalImage(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setImageUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setAgeSegmentIdentifier(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setHeadKey(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setHeadType(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setExtraJson(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setLastUsedAt(cursor.isNull(offset + 33) ? null : new Date(cursor.getLong(offset + 33)));
        entity.setCharacterKey(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
     }

    /**
     * Called by the base class after an insert with SQLite's row id. Because _id is INTEGER
     * PRIMARY KEY, that row id is the key, so an entity inserted with a null id and given row 42
     * then reports getId() 42 and can be updated by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Character entity, long rowId) {
        entity.setId(rowId);
        // The same value is returned as the entity's key, which the base class then uses when
        // attaching the entity.
        return rowId;
    }

    @Override
    public Long getKey(Character entity) {
        // Returns null for a null entity, and also for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Character entity) {
        // True once an id is present, whether the caller set it or updateKeyAfterInsert did;
        // unlike getKey, it expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that Character objects can be changed after insert, which lets it
        // write generated keys back through updateKeyAfterInsert.
        return true;
    }
}
