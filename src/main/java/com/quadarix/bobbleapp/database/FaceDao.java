/*
 * Maps Face objects to and from rows of the SQLite table FACE for the greenDAO AbstractDao base
 * class, keyed by the Long _id column. createTable and dropTable issue the schema SQL. On write,
 * bindValues clears old bindings and binds each non-null field at parameter index ordinal + 1,
 * then updateKeyAfterInsert copies the new row id into the entity. On read, readEntity builds or
 * refreshes a Face from cursor columns offset + ordinal. Properties, the CREATE TABLE text, both
 * bindValues overloads, both readEntity methods and the Face constructor must all keep the same
 * 52-column order.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "FACE". */
public class FaceDao extends AbstractDao<Face, Long> {

    /**
     * The same name is written literally as "FACE" in createTable and dropTable, so a rename has
     * to touch all three places.
     */
    public static final String TABLENAME = "FACE";

    /**
     * Properties of entity Face.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset used by readEntity and one less than the parameter
         * index in bindValues; for example, ServerId has ordinal 1, is read at offset + 1 and
         * bound at index 2. Id is the only primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        /**
         * Float properties such as MouthX map to REAL NOT NULL columns and are always bound, never
         * left NULL.
         */
        public final static Property MouthX = new Property(2, float.class, "mouthX", false, "MOUTH_X");
        public final static Property MouthY = new Property(3, float.class, "mouthY", false, "MOUTH_Y");
        public final static Property LeftEyeX = new Property(4, float.class, "leftEyeX", false, "LEFT_EYE_X");
        public final static Property LeftEyeY = new Property(5, float.class, "leftEyeY", false, "LEFT_EYE_Y");
        public final static Property RightEyeX = new Property(6, float.class, "rightEyeX", false, "RIGHT_EYE_X");
        public final static Property RightEyeY = new Property(7, float.class, "rightEyeY", false, "RIGHT_EYE_Y");
        public final static Property LocalImage = new Property(8, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property ImageName = new Property(9, String.class, "imageName", false, "IMAGE_NAME");
        public final static Property SkinColor = new Property(10, String.class, "skinColor", false, "SKIN_COLOR");
        /**
         * Declared as Date while the column is INTEGER, because bindValues stores Date.getTime()
         * milliseconds and readEntity rebuilds the Date from them.
         */
        public final static Property UpdatedAt = new Property(11, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property CreatedAt = new Property(12, Date.class, "createdAt", false, "CREATED_AT");
        /**
         * boolean property backed by an INTEGER NOT NULL column that holds 1 or 0.
         */
        public final static Property Deleted = new Property(13, boolean.class, "deleted", false, "DELETED");
        public final static Property ImageUrl = new Property(14, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property FaceScale = new Property(15, float.class, "faceScale", false, "FACE_SCALE");
        public final static Property FaceRotation = new Property(16, float.class, "faceRotation", false, "FACE_ROTATION");
        public final static Property CombinedLayer = new Property(17, String.class, "combinedLayer", false, "COMBINED_LAYER");
        public final static Property DownloadImage = new Property(18, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property FeaturePoints = new Property(19, String.class, "featurePoints", false, "FEATURE_POINTS");
        public final static Property SyncStatus = new Property(20, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property FaceType = new Property(21, String.class, "faceType", false, "FACE_TYPE");
        /**
         * Typed String although Face holds a Map, because the column stores the text produced by
         * StringMapConverter rather than the map itself.
         */
        public final static Property LocalS2Image = new Property(22, String.class, "localS2Image", false, "LOCAL_S2_IMAGE");
        public final static Property S2ImageUrl = new Property(23, String.class, "s2ImageUrl", false, "S2_IMAGE_URL");
        public final static Property Gender = new Property(24, String.class, "gender", false, "GENDER");
        public final static Property Relation = new Property(25, String.class, "relation", false, "RELATION");
        public final static Property HairImage = new Property(26, String.class, "hairImage", false, "HAIR_IMAGE");
        public final static Property HairImageUrl = new Property(27, String.class, "hairImageUrl", false, "HAIR_IMAGE_URL");
        public final static Property HairStyle = new Property(28, String.class, "hairStyle", false, "HAIR_STYLE");
        public final static Property CombinedLayerUrl = new Property(29, String.class, "combinedLayerUrl", false, "COMBINED_LAYER_URL");
        public final static Property BobbleCategory = new Property(30, String.class, "bobbleCategory", false, "BOBBLE_CATEGORY");
        public final static Property EyeImage = new Property(31, String.class, "eyeImage", false, "EYE_IMAGE");
        public final static Property EyeImageUrl = new Property(32, String.class, "eyeImageUrl", false, "EYE_IMAGE_URL");
        public final static Property LipImage = new Property(33, String.class, "lipImage", false, "LIP_IMAGE");
        public final static Property LipImageUrl = new Property(34, String.class, "lipImageUrl", false, "LIP_IMAGE_URL");
        public final static Property NoseImage = new Property(35, String.class, "noseImage", false, "NOSE_IMAGE");
        public final static Property NoseImageUrl = new Property(36, String.class, "noseImageUrl", false, "NOSE_IMAGE_URL");
        public final static Property ShadowImage = new Property(37, String.class, "shadowImage", false, "SHADOW_IMAGE");
        public final static Property ShadowImageUrl = new Property(38, String.class, "shadowImageUrl", false, "SHADOW_IMAGE_URL");
        public final static Property MaskImage = new Property(39, String.class, "maskImage", false, "MASK_IMAGE");
        public final static Property MaskImageUrl = new Property(40, String.class, "maskImageUrl", false, "MASK_IMAGE_URL");
        public final static Property FaceSource = new Property(41, String.class, "faceSource", false, "FACE_SOURCE");
        public final static Property ExtraJson = new Property(42, String.class, "extraJson", false, "EXTRA_JSON");
        /**
         * Width and Height are int in Face and INTEGER NOT NULL here, so a Face that never set
         * them stores 0 for both.
         */
        public final static Property Width = new Property(43, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(44, int.class, "height", false, "HEIGHT");
        public final static Property AgeGroup = new Property(45, String.class, "ageGroup", false, "AGE_GROUP");
        public final static Property HeadType = new Property(46, String.class, "headType", false, "HEAD_TYPE");
        /**
         * Long property in a nullable INTEGER column; bindValues skips it when null.
         */
        public final static Property CharacterId = new Property(47, Long.class, "characterId", false, "CHARACTER_ID");
        public final static Property BodyType = new Property(48, String.class, "bodyType", false, "BODY_TYPE");
        public final static Property AnimationJson = new Property(49, String.class, "animationJson", false, "ANIMATION_JSON");
        public final static Property ServerSyncId = new Property(50, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        /**
         * The last ordinal is 51, which gives 52 columns and a highest bind index of 52.
         */
        public final static Property DeviceId = new Property(51, String.class, "deviceId", false, "DEVICE_ID");
    }

    /**
     * A single converter serves both bindValues overloads and both readEntity methods to turn
     * localS2Image into TEXT and back. It is only called for non-null values, so a null map or a
     * NULL column never reaches it.
     */
    private final StringMapConverter localS2ImageConverter = new StringMapConverter();

    /**
     * Builds the DAO from the table configuration alone, with no session attached.
     */
    public FaceDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the AppDatabase to the base class as the owning session.
     */
    public FaceDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "FACE", so calling
        // it when the table exists does nothing. With false, an existing table makes the statement
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite uses as the row id, so inserting NULL there
        // gets a fresh id. Columns backing Java primitives carry NOT NULL, while wrapper, String,
        // Date and map columns allow NULL, matching the fields bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"FACE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"MOUTH_X\" REAL NOT NULL," + // 2: mouthX
                "\"MOUTH_Y\" REAL NOT NULL," + // 3: mouthY
                "\"LEFT_EYE_X\" REAL NOT NULL," + // 4: leftEyeX
                "\"LEFT_EYE_Y\" REAL NOT NULL," + // 5: leftEyeY
                "\"RIGHT_EYE_X\" REAL NOT NULL," + // 6: rightEyeX
                "\"RIGHT_EYE_Y\" REAL NOT NULL," + // 7: rightEyeY
                "\"LOCAL_IMAGE\" TEXT," + // 8: localImage
                "\"IMAGE_NAME\" TEXT," + // 9: imageName
                "\"SKIN_COLOR\" TEXT," + // 10: skinColor
                "\"UPDATED_AT\" INTEGER," + // 11: updatedAt
                "\"CREATED_AT\" INTEGER," + // 12: createdAt
                "\"DELETED\" INTEGER NOT NULL," + // 13: deleted
                "\"IMAGE_URL\" TEXT," + // 14: imageUrl
                "\"FACE_SCALE\" REAL NOT NULL," + // 15: faceScale
                "\"FACE_ROTATION\" REAL NOT NULL," + // 16: faceRotation
                "\"COMBINED_LAYER\" TEXT," + // 17: combinedLayer
                "\"DOWNLOAD_IMAGE\" INTEGER NOT NULL," + // 18: downloadImage
                "\"FEATURE_POINTS\" TEXT," + // 19: featurePoints
                "\"SYNC_STATUS\" TEXT," + // 20: syncStatus
                "\"FACE_TYPE\" TEXT," + // 21: faceType
                "\"LOCAL_S2_IMAGE\" TEXT," + // 22: localS2Image
                "\"S2_IMAGE_URL\" TEXT," + // 23: s2ImageUrl
                "\"GENDER\" TEXT," + // 24: gender
                "\"RELATION\" TEXT," + // 25: relation
                "\"HAIR_IMAGE\" TEXT," + // 26: hairImage
                "\"HAIR_IMAGE_URL\" TEXT," + // 27: hairImageUrl
                "\"HAIR_STYLE\" TEXT," + // 28: hairStyle
                "\"COMBINED_LAYER_URL\" TEXT," + // 29: combinedLayerUrl
                "\"BOBBLE_CATEGORY\" TEXT," + // 30: bobbleCategory
                "\"EYE_IMAGE\" TEXT," + // 31: eyeImage
                "\"EYE_IMAGE_URL\" TEXT," + // 32: eyeImageUrl
                "\"LIP_IMAGE\" TEXT," + // 33: lipImage
                "\"LIP_IMAGE_URL\" TEXT," + // 34: lipImageUrl
                "\"NOSE_IMAGE\" TEXT," + // 35: noseImage
                "\"NOSE_IMAGE_URL\" TEXT," + // 36: noseImageUrl
                "\"SHADOW_IMAGE\" TEXT," + // 37: shadowImage
                "\"SHADOW_IMAGE_URL\" TEXT," + // 38: shadowImageUrl
                "\"MASK_IMAGE\" TEXT," + // 39: maskImage
                "\"MASK_IMAGE_URL\" TEXT," + // 40: maskImageUrl
                "\"FACE_SOURCE\" TEXT," + // 41: faceSource
                "\"EXTRA_JSON\" TEXT," + // 42: extraJson
                "\"WIDTH\" INTEGER NOT NULL," + // 43: width
                "\"HEIGHT\" INTEGER NOT NULL," + // 44: height
                "\"AGE_GROUP\" TEXT," + // 45: ageGroup
                "\"HEAD_TYPE\" TEXT," + // 46: headType
                "\"CHARACTER_ID\" INTEGER," + // 47: characterId
                "\"BODY_TYPE\" TEXT," + // 48: bodyType
                "\"ANIMATION_JSON\" TEXT," + // 49: animationJson
                "\"SERVER_SYNC_ID\" INTEGER," + // 50: serverSyncId
                "\"DEVICE_ID\" TEXT);"); // 51: deviceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table does not fail; otherwise the
        // statement errors on a missing table. Dropping discards every stored face row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement of greenDAO's Database abstraction in column order. The SQLiteStatement
     * overload below does the same for Android's statement type, and the two must stay identical
     * in indices and null handling.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Face entity) {
        // A prepared statement can be run for many entities, and null fields below are skipped
        // rather than bound. Without clearing, a null field would keep the previous entity's
        // value; cleared parameters bind as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite assigns a new row id,
            // which updateKeyAfterInsert then writes back into the entity.
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // Floats widen to double for bindDouble into REAL columns; 0.1f becomes about
        // 0.10000000149, and getFloat in readEntity narrows it back to 0.1f. These six are always
        // bound, so their NOT NULL columns never receive NULL.
        stmt.bindDouble(3, entity.getMouthX());
        stmt.bindDouble(4, entity.getMouthY());
        stmt.bindDouble(5, entity.getLeftEyeX());
        stmt.bindDouble(6, entity.getLeftEyeY());
        stmt.bindDouble(7, entity.getRightEyeX());
        stmt.bindDouble(8, entity.getRightEyeY());

        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(9, localImage);
        }

        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(10, imageName);
        }

        String skinColor = entity.getSkinColor();
        if (skinColor != null) {
            stmt.bindString(11, skinColor);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stored as epoch milliseconds, so a Date of 2500 ms is saved as 2500 and rebuilt as
            // new Date(2500) on read.
            stmt.bindLong(12, updatedAt.getTime());
        }

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(13, createdAt.getTime());
        }
        // Booleans are stored as 1 or 0 because SQLite has no boolean type; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(14, entity.isDeleted() ? 1L: 0L);

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(15, imageUrl);
        }
        // Scale and rotation are primitives, so they are bound even when zero.
        stmt.bindDouble(16, entity.getFaceScale());
        stmt.bindDouble(17, entity.getFaceRotation());

        String combinedLayer = entity.getCombinedLayer();
        if (combinedLayer != null) {
            stmt.bindString(18, combinedLayer);
        }
        stmt.bindLong(19, entity.isDownloadImage() ? 1L: 0L);

        String featurePoints = entity.getFeaturePoints();
        if (featurePoints != null) {
            stmt.bindString(20, featurePoints);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }

        String faceType = entity.getFaceType();
        if (faceType != null) {
            stmt.bindString(22, faceType);
        }

        Map<String, String> localS2Image = entity.getLocalS2Image();
        if (localS2Image != null) {
            // Index 23 corresponds to ordinal 22. The map becomes one string through the converter
            // before binding; a null map skips the converter and leaves the column NULL.
            stmt.bindString(23, localS2ImageConverter.convertToDatabaseValue(localS2Image));
        }

        String s2ImageUrl = entity.getS2ImageUrl();
        if (s2ImageUrl != null) {
            stmt.bindString(24, s2ImageUrl);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(25, gender);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(26, relation);
        }

        String hairImage = entity.getHairImage();
        if (hairImage != null) {
            stmt.bindString(27, hairImage);
        }

        String hairImageUrl = entity.getHairImageUrl();
        if (hairImageUrl != null) {
            stmt.bindString(28, hairImageUrl);
        }

        String hairStyle = entity.getHairStyle();
        if (hairStyle != null) {
            stmt.bindString(29, hairStyle);
        }

        String combinedLayerUrl = entity.getCombinedLayerUrl();
        if (combinedLayerUrl != null) {
            stmt.bindString(30, combinedLayerUrl);
        }

        String bobbleCategory = entity.getBobbleCategory();
        if (bobbleCategory != null) {
            stmt.bindString(31, bobbleCategory);
        }

        String eyeImage = entity.getEyeImage();
        if (eyeImage != null) {
            stmt.bindString(32, eyeImage);
        }

        String eyeImageUrl = entity.getEyeImageUrl();
        if (eyeImageUrl != null) {
            stmt.bindString(33, eyeImageUrl);
        }

        String lipImage = entity.getLipImage();
        if (lipImage != null) {
            stmt.bindString(34, lipImage);
        }

        String lipImageUrl = entity.getLipImageUrl();
        if (lipImageUrl != null) {
            stmt.bindString(35, lipImageUrl);
        }

        String noseImage = entity.getNoseImage();
        if (noseImage != null) {
            stmt.bindString(36, noseImage);
        }

        String noseImageUrl = entity.getNoseImageUrl();
        if (noseImageUrl != null) {
            stmt.bindString(37, noseImageUrl);
        }

        String shadowImage = entity.getShadowImage();
        if (shadowImage != null) {
            stmt.bindString(38, shadowImage);
        }

        String shadowImageUrl = entity.getShadowImageUrl();
        if (shadowImageUrl != null) {
            stmt.bindString(39, shadowImageUrl);
        }

        String maskImage = entity.getMaskImage();
        if (maskImage != null) {
            stmt.bindString(40, maskImage);
        }

        String maskImageUrl = entity.getMaskImageUrl();
        if (maskImageUrl != null) {
            stmt.bindString(41, maskImageUrl);
        }

        String faceSource = entity.getFaceSource();
        if (faceSource != null) {
            stmt.bindString(42, faceSource);
        }

        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(43, extraJson);
        }
        // int width and height widen to long for bindLong and are always bound, so an unset Face
        // stores 0.
        stmt.bindLong(44, entity.getWidth());
        stmt.bindLong(45, entity.getHeight());

        String ageGroup = entity.getAgeGroup();
        if (ageGroup != null) {
            stmt.bindString(46, ageGroup);
        }

        String headType = entity.getHeadType();
        if (headType != null) {
            stmt.bindString(47, headType);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            // A null characterId leaves CHARACTER_ID NULL, not 0, which readEntity reads back as
            // null.
            stmt.bindLong(48, characterId);
        }

        String bodyType = entity.getBodyType();
        if (bodyType != null) {
            stmt.bindString(49, bodyType);
        }

        String animationJson = entity.getAnimationJson();
        if (animationJson != null) {
            stmt.bindString(50, animationJson);
        }

        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(51, serverSyncId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            // Index 52 is the last parameter, one more than DeviceId's ordinal 51. A new column
            // would append at index 53 here and take ordinal 52 in Properties and both readEntity
            // methods.
            stmt.bindString(52, deviceId);
        }
    }

    /**
     * Android SQLiteStatement variant of the method above, with the same indices and null rules.
     * The bodies differ only in statement type, so any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Face entity) {
        // Needed here too, because null fields are skipped and must not inherit bindings from an
        // earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindDouble(3, entity.getMouthX());
        stmt.bindDouble(4, entity.getMouthY());
        stmt.bindDouble(5, entity.getLeftEyeX());
        stmt.bindDouble(6, entity.getLeftEyeY());
        stmt.bindDouble(7, entity.getRightEyeX());
        stmt.bindDouble(8, entity.getRightEyeY());

        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(9, localImage);
        }

        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(10, imageName);
        }

        String skinColor = entity.getSkinColor();
        if (skinColor != null) {
            stmt.bindString(11, skinColor);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(12, updatedAt.getTime());
        }

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(13, createdAt.getTime());
        }
        stmt.bindLong(14, entity.isDeleted() ? 1L: 0L);

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(15, imageUrl);
        }
        stmt.bindDouble(16, entity.getFaceScale());
        stmt.bindDouble(17, entity.getFaceRotation());

        String combinedLayer = entity.getCombinedLayer();
        if (combinedLayer != null) {
            stmt.bindString(18, combinedLayer);
        }
        stmt.bindLong(19, entity.isDownloadImage() ? 1L: 0L);

        // Strings such as featurePoints are bound only when non-null; an empty string is still
        // bound and stored as empty text, not NULL.
        String featurePoints = entity.getFeaturePoints();
        if (featurePoints != null) {
            stmt.bindString(20, featurePoints);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }

        String faceType = entity.getFaceType();
        if (faceType != null) {
            stmt.bindString(22, faceType);
        }

        Map<String, String> localS2Image = entity.getLocalS2Image();
        if (localS2Image != null) {
            // Uses the same shared converter as the other overload, so both write paths store
            // identical text for the same map.
            stmt.bindString(23, localS2ImageConverter.convertToDatabaseValue(localS2Image));
        }

        String s2ImageUrl = entity.getS2ImageUrl();
        if (s2ImageUrl != null) {
            stmt.bindString(24, s2ImageUrl);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(25, gender);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(26, relation);
        }

        String hairImage = entity.getHairImage();
        if (hairImage != null) {
            stmt.bindString(27, hairImage);
        }

        String hairImageUrl = entity.getHairImageUrl();
        if (hairImageUrl != null) {
            stmt.bindString(28, hairImageUrl);
        }

        String hairStyle = entity.getHairStyle();
        if (hairStyle != null) {
            stmt.bindString(29, hairStyle);
        }

        String combinedLayerUrl = entity.getCombinedLayerUrl();
        if (combinedLayerUrl != null) {
            stmt.bindString(30, combinedLayerUrl);
        }

        String bobbleCategory = entity.getBobbleCategory();
        if (bobbleCategory != null) {
            stmt.bindString(31, bobbleCategory);
        }

        String eyeImage = entity.getEyeImage();
        if (eyeImage != null) {
            stmt.bindString(32, eyeImage);
        }

        String eyeImageUrl = entity.getEyeImageUrl();
        if (eyeImageUrl != null) {
            stmt.bindString(33, eyeImageUrl);
        }

        String lipImage = entity.getLipImage();
        if (lipImage != null) {
            stmt.bindString(34, lipImage);
        }

        String lipImageUrl = entity.getLipImageUrl();
        if (lipImageUrl != null) {
            stmt.bindString(35, lipImageUrl);
        }

        String noseImage = entity.getNoseImage();
        if (noseImage != null) {
            stmt.bindString(36, noseImage);
        }

        String noseImageUrl = entity.getNoseImageUrl();
        if (noseImageUrl != null) {
            stmt.bindString(37, noseImageUrl);
        }

        String shadowImage = entity.getShadowImage();
        if (shadowImage != null) {
            stmt.bindString(38, shadowImage);
        }

        String shadowImageUrl = entity.getShadowImageUrl();
        if (shadowImageUrl != null) {
            stmt.bindString(39, shadowImageUrl);
        }

        String maskImage = entity.getMaskImage();
        if (maskImage != null) {
            stmt.bindString(40, maskImage);
        }

        String maskImageUrl = entity.getMaskImageUrl();
        if (maskImageUrl != null) {
            stmt.bindString(41, maskImageUrl);
        }

        String faceSource = entity.getFaceSource();
        if (faceSource != null) {
            stmt.bindString(42, faceSource);
        }

        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(43, extraJson);
        }
        stmt.bindLong(44, entity.getWidth());
        stmt.bindLong(45, entity.getHeight());

        String ageGroup = entity.getAgeGroup();
        if (ageGroup != null) {
            stmt.bindString(46, ageGroup);
        }

        String headType = entity.getHeadType();
        if (headType != null) {
            stmt.bindString(47, headType);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(48, characterId);
        }

        String bodyType = entity.getBodyType();
        if (bodyType != null) {
            stmt.bindString(49, bodyType);
        }

        String animationJson = entity.getAnimationJson();
        if (animationJson != null) {
            stmt.bindString(50, animationJson);
        }

        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(51, serverSyncId);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(52, deviceId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain table query,
        // higher when other columns come first. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Face readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in Face constructor order, each read at offset +
        // ordinal. Nullable columns are checked with isNull so that NULL becomes Java null instead
        // of a primitive zero. NOT NULL columns are read straight into primitives.
        Face entity = new Face( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getFloat(offset + 2), // mouthX
            cursor.getFloat(offset + 3), // mouthY
            cursor.getFloat(offset + 4), // leftEyeX
            cursor.getFloat(offset + 5), // leftEyeY
            cursor.getFloat(offset + 6), // rightEyeX
            cursor.getFloat(offset + 7), // rightEyeY
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localImage
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // skinColor
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // updatedAt
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // createdAt
            cursor.getShort(offset + 13) != 0, // deleted
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imageUrl
            cursor.getFloat(offset + 15), // faceScale
            cursor.getFloat(offset + 16), // faceRotation
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // combinedLayer
            cursor.getShort(offset + 18) != 0, // downloadImage
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // featurePoints
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // syncStatus
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // faceType
            cursor.isNull(offset + 22) ? null : localS2ImageConverter.convertToEntityProperty(cursor.getString(offset + 22)), // localS2Image
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // s2ImageUrl
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // gender
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // relation
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // hairImage
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // hairImageUrl
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // hairStyle
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // combinedLayerUrl
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // bobbleCategory
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // eyeImage
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // eyeImageUrl
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // lipImage
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // lipImageUrl
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // noseImage
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // noseImageUrl
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // shadowImage
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // shadowImageUrl
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // maskImage
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // maskImageUrl
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // faceSource
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // extraJson
            cursor.getInt(offset + 43), // width
            cursor.getInt(offset + 44), // height
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // ageGroup
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // headType
            cursor.isNull(offset + 47) ? null : cursor.getLong(offset + 47), // characterId
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // bodyType
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // animationJson
            cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50), // serverSyncId
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51) // deviceId
        );
        // Each call returns a new instance; the overload below instead overwrites an existing
        // Face.
        return entity;
    }

    /**
     * Refreshes an existing Face in place from the same columns as the constructor path. It
     * overwrites every field including id, so unsaved changes on the object are lost.
     */
    @Override
    public void readEntity(Cursor cursor, Face entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMouthX(cursor.getFloat(offset + 2));
        entity.setMouthY(cursor.getFloat(offset + 3));
        entity.setLeftEyeX(cursor.getFloat(offset + 4));
        entity.setLeftEyeY(cursor.getFloat(offset + 5));
        entity.setRightEyeX(cursor.getFloat(offset + 6));
        entity.setRightEyeY(cursor.getFloat(offset + 7));
        entity.setLocalImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSkinColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A NULL column sets updatedAt to null; otherwise the stored milliseconds become a new
        // Date object, not the one that was saved.
        entity.setUpdatedAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setCreatedAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        // Reads the 1/0 flag as a boolean; any nonzero stored value, for example 2, becomes true.
        entity.setDeleted(cursor.getShort(offset + 13) != 0);
        entity.setImageUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFaceScale(cursor.getFloat(offset + 15));
        entity.setFaceRotation(cursor.getFloat(offset + 16));
        entity.setCombinedLayer(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDownloadImage(cursor.getShort(offset + 18) != 0);
        entity.setFeaturePoints(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSyncStatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFaceType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // The map is rebuilt only from non-NULL text; a NULL column sets localS2Image to null
        // rather than to an empty map.
        entity.setLocalS2Image(cursor.isNull(offset + 22) ? null : localS2ImageConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setS2ImageUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setGender(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setRelation(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHairImage(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setHairImageUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setHairStyle(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCombinedLayerUrl(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setBobbleCategory(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setEyeImage(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setEyeImageUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setLipImage(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setLipImageUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setNoseImage(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setNoseImageUrl(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setShadowImage(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setShadowImageUrl(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setMaskImage(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setMaskImageUrl(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setFaceSource(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setExtraJson(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        // Width and height are read with getInt, matching the int values bound with bindLong.
        entity.setWidth(cursor.getInt(offset + 43));
        entity.setHeight(cursor.getInt(offset + 44));
        entity.setAgeGroup(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setHeadType(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setCharacterId(cursor.isNull(offset + 47) ? null : cursor.getLong(offset + 47));
        entity.setBodyType(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setAnimationJson(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setServerSyncId(cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50));
        // DeviceId is the last column at offset + 51, the same position the constructor path
        // reads.
        entity.setDeviceId(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
     }

    @Override
    protected final Long updateKeyAfterInsert(Face entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. An insert that yields row id 7
        // leaves entity.getId() at 7, so hasKey turns true and later updates address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Face entity) {
        // Returns null both for a null entity and for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Face entity) {
        // Dereferences entity, so it needs a non-null Face. It returns true once an id is set,
        // whether by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks Face objects as refreshable in place, which readEntity(Cursor,
        // Face, int) supports by setting every field.
        return true;
    }
}
