/*
 * Maps AnimationRecord objects to rows of the BOBBLE_ANIMATION SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. The Properties ordinals, the column order in
 * createTable, the bind indexes in bindValues and the cursor offsets in readEntity all follow one
 * fixed column order, so that a value written at one position is read back from the same place. On
 * insert, greenDAO binds an entity with bindValues, runs the statement and passes the new row id
 * to updateKeyAfterInsert. Reads go the other way through readKey and the two readEntity
 * overloads. The eight nullable strings and the Long headCharacterId may be null, while packId and
 * the four booleans are always written.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "BOBBLE_ANIMATION". */
public class BobbleAnimationDao extends AbstractDao<AnimationRecord, Long> {

    /**
     * Table name shared with createTable and dropTable; it must match the quoted name in their
     * SQL.
     */
    public static final String TABLENAME = "BOBBLE_ANIMATION";

    /**
     * Properties of entity AnimationRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal. Bind indexes are that ordinal plus
         * one and cursor reads use offset plus that ordinal, so Id (0) is bound at 1 and read at
         * offset + 0. The true flag marks Id as the primary key, mapped to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long, so the column is NOT NULL and bindValues always binds it, with no null
         * check.
         */
        public final static Property PackId = new Property(1, long.class, "packId", false, "PACK_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Caption = new Property(3, String.class, "caption", false, "CAPTION");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property AnimationJson = new Property(5, String.class, "animationJson", false, "ANIMATION_JSON");
        public final static Property TranslationsJson = new Property(6, String.class, "translationsJson", false, "TRANSLATIONS_JSON");
        public final static Property ShareWatermark = new Property(7, String.class, "shareWatermark", false, "SHARE_WATERMARK");
        public final static Property FileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(9, String.class, "filePath", false, "FILE_PATH");
        public final static Property TextImagePath = new Property(10, String.class, "textImagePath", false, "TEXT_IMAGE_PATH");
        public final static Property HeadCharacter = new Property(11, String.class, "headCharacter", false, "HEAD_CHARACTER");
        /**
         * Boxed Long, unlike packId, so this column may hold NULL and is read back as null rather
         * than 0.
         */
        public final static Property HeadCharacterId = new Property(12, Long.class, "headCharacterId", false, "HEAD_CHARACTER_ID");
        public final static Property ImpressionTrackers = new Property(13, String.class, "impressionTrackers", false, "IMPRESSION_TRACKERS");
        public final static Property ShareTrackers = new Property(14, String.class, "shareTrackers", false, "SHARE_TRACKERS");
        /**
         * The four boolean columns from here to Animated are stored as INTEGER NOT NULL holding 1
         * for true and 0 for false.
         */
        public final static Property Buggy = new Property(15, boolean.class, "buggy", false, "BUGGY");
        public final static Property ServerGif = new Property(16, boolean.class, "serverGif", false, "SERVER_GIF");
        public final static Property Downloaded = new Property(17, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property Animated = new Property(18, boolean.class, "animated", false, "ANIMATED");
    }

    /**
     * Builds the DAO from the table configuration alone, with no session attached.
     */
    public BobbleAnimationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class together with the configuration.
     */
    public BobbleAnimationDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which lets it
        // run against a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because every bind index and
        // cursor offset in this class assumes it. "_id" INTEGER PRIMARY KEY is SQLite's rowid
        // alias, so a row inserted with no id bound gets a new id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_ANIMATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACK_ID\" INTEGER NOT NULL," + // 1: packId
                "\"NAME\" TEXT," + // 2: name
                "\"CAPTION\" TEXT," + // 3: caption
                "\"GENDER\" TEXT," + // 4: gender
                "\"ANIMATION_JSON\" TEXT," + // 5: animationJson
                "\"TRANSLATIONS_JSON\" TEXT," + // 6: translationsJson
                "\"SHARE_WATERMARK\" TEXT," + // 7: shareWatermark
                "\"FILE_NAME\" TEXT," + // 8: fileName
                "\"FILE_PATH\" TEXT," + // 9: filePath
                "\"TEXT_IMAGE_PATH\" TEXT," + // 10: textImagePath
                "\"HEAD_CHARACTER\" TEXT," + // 11: headCharacter
                "\"HEAD_CHARACTER_ID\" INTEGER," + // 12: headCharacterId
                "\"IMPRESSION_TRACKERS\" TEXT," + // 13: impressionTrackers
                "\"SHARE_TRACKERS\" TEXT," + // 14: shareTrackers
                "\"BUGGY\" INTEGER NOT NULL," + // 15: buggy
                "\"SERVER_GIF\" INTEGER NOT NULL," + // 16: serverGif
                "\"DOWNLOADED\" INTEGER NOT NULL," + // 17: downloaded
                "\"ANIMATED\" INTEGER NOT NULL);"); // 18: animated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true
        // the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_ANIMATION\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Bind index n holds the column with
     * Properties ordinal n - 1, for example shareWatermark (ordinal 7) goes to index 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AnimationRecord entity) {
        // Statements are reused across entities, so old bindings are cleared first; without this,
        // a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id is left unbound, so it goes in as NULL and SQLite assigns a new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // packId is primitive and therefore always bound.
        stmt.bindLong(2, entity.getPackId());

        // Every nullable field follows the same rule: bind only when non-null, otherwise the
        // cleared slot stays NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(4, caption);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        String animationJson = entity.getAnimationJson();
        if (animationJson != null) {
            stmt.bindString(6, animationJson);
        }

        String translationsJson = entity.getTranslationsJson();
        if (translationsJson != null) {
            stmt.bindString(7, translationsJson);
        }

        String shareWatermark = entity.getShareWatermark();
        if (shareWatermark != null) {
            stmt.bindString(8, shareWatermark);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(10, filePath);
        }

        String textImagePath = entity.getTextImagePath();
        if (textImagePath != null) {
            stmt.bindString(11, textImagePath);
        }

        String headCharacter = entity.getHeadCharacter();
        if (headCharacter != null) {
            stmt.bindString(12, headCharacter);
        }

        // headCharacterId is bound as a long, not as a string, matching its INTEGER column.
        Long headCharacterId = entity.getHeadCharacterId();
        if (headCharacterId != null) {
            stmt.bindLong(13, headCharacterId);
        }

        String impressionTrackers = entity.getImpressionTrackers();
        if (impressionTrackers != null) {
            stmt.bindString(14, impressionTrackers);
        }

        String shareTrackers = entity.getShareTrackers();
        if (shareTrackers != null) {
            stmt.bindString(15, shareTrackers);
        }
        // Each boolean is written as 1L or 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(16, entity.isBuggy() ? 1L: 0L);
        stmt.bindLong(17, entity.isServerGif() ? 1L: 0L);
        stmt.bindLong(18, entity.isDownloaded() ? 1L: 0L);
        stmt.bindLong(19, entity.isAnimated() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement type. Any
     * column change has to be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AnimationRecord entity) {
        // Cleared for the same reason as in the other overload, so that nulls are not filled from
        // an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPackId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(4, caption);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }

        String animationJson = entity.getAnimationJson();
        if (animationJson != null) {
            stmt.bindString(6, animationJson);
        }

        String translationsJson = entity.getTranslationsJson();
        if (translationsJson != null) {
            stmt.bindString(7, translationsJson);
        }

        String shareWatermark = entity.getShareWatermark();
        if (shareWatermark != null) {
            stmt.bindString(8, shareWatermark);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(10, filePath);
        }

        String textImagePath = entity.getTextImagePath();
        if (textImagePath != null) {
            stmt.bindString(11, textImagePath);
        }

        String headCharacter = entity.getHeadCharacter();
        if (headCharacter != null) {
            stmt.bindString(12, headCharacter);
        }

        Long headCharacterId = entity.getHeadCharacterId();
        if (headCharacterId != null) {
            stmt.bindLong(13, headCharacterId);
        }

        String impressionTrackers = entity.getImpressionTrackers();
        if (impressionTrackers != null) {
            stmt.bindString(14, impressionTrackers);
        }

        String shareTrackers = entity.getShareTrackers();
        if (shareTrackers != null) {
            stmt.bindString(15, shareTrackers);
        }
        stmt.bindLong(16, entity.isBuggy() ? 1L: 0L);
        stmt.bindLong(17, entity.isServerGif() ? 1L: 0L);
        stmt.bindLong(18, entity.isDownloaded() ? 1L: 0L);
        stmt.bindLong(19, entity.isAnimated() ? 1L: 0L);
    }

    /**
     * Reads only the key column at offset + 0, returning null for a NULL id instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the cursor's current row. offset is where this table's columns
     * start in the row, which is 0 for a plain query, so column i is read at offset + i.
     */
    @Override
    public AnimationRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments are in column order. Nullable columns use isNull checks so NULL
        // becomes null, because getLong or getString alone would not return null for a boxed Long.
        // Booleans use getShort(...) != 0, so a stored 1 reads as true and 0 as false.
        AnimationRecord entity = new AnimationRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // packId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // caption
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // animationJson
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // translationsJson
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shareWatermark
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filePath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // textImagePath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // headCharacter
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // headCharacterId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // impressionTrackers
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // shareTrackers
            cursor.getShort(offset + 15) != 0, // buggy
            cursor.getShort(offset + 16) != 0, // serverGif
            cursor.getShort(offset + 17) != 0, // downloaded
            cursor.getShort(offset + 18) != 0 // animated
        );
        // The entity returned is a new object on every call; the overload below fills an existing
        // one instead.
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the current row, with the same offset rule
     * and null handling as the constructing overload.
     */
    @Override
    public void readEntity(Cursor cursor, AnimationRecord entity, int offset) {
        // Sets the id as well, so after this call the entity matches the row including its key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // packId is NOT NULL, so no isNull check is needed.
        entity.setPackId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCaption(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnimationJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTranslationsJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShareWatermark(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFilePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTextImagePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHeadCharacter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHeadCharacterId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setImpressionTrackers(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShareTrackers(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any non-zero stored value reads as true, for example 1 gives true and 0 gives false.
        entity.setBuggy(cursor.getShort(offset + 15) != 0);
        entity.setServerGif(cursor.getShort(offset + 16) != 0);
        entity.setDownloaded(cursor.getShort(offset + 17) != 0);
        entity.setAnimated(cursor.getShort(offset + 18) != 0);
     }

    /**
     * Called after an insert with the row id SQLite produced. It writes the id into the entity, so
     * an entity inserted with a null id gets that new id, and it returns the id as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(AnimationRecord entity, long rowId) {
        // Without this the in-memory entity would keep a null id and hasKey would still report it
        // as unsaved.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(AnimationRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already has a row id. It expects a non-null entity, because it
     * calls getId directly.
     */
    @Override
    public boolean hasKey(AnimationRecord entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update entity objects in place, which relies on the in-place
     * readEntity overload above.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
