/*
 * Maps UserProfileEntity objects to and from the USER_PROFILE table for greenDAO's AbstractDao,
 * which runs queries, inserts and updates through the hooks here. The thirteen columns keep one
 * fixed order, and the Properties ordinals, the CREATE TABLE columns, the 1-based bind positions
 * and the cursor offsets must all follow it. Nullable fields become SQL NULL and come back as
 * null. cloudAccountId, syncStatus and imageSyncStatus are NOT NULL and are always written and
 * read as plain numbers, and updatedAt is stored as epoch milliseconds.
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

/** DAO for table "USER_PROFILE". */
public class UserProfileEntityDao extends AbstractDao<UserProfileEntity, Long> {

    public static final String TABLENAME = "USER_PROFILE";

    /**
     * Properties of entity UserProfileEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key that readKey reads; true marks it as the primary key, held in
         * column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Typed long.class, not Long, to match the primitive field and the NOT NULL column.
         */
        public final static Property CloudAccountId = new Property(1, long.class, "cloudAccountId", false, "CLOUD_ACCOUNT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(4, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property PreviewImageUrl = new Property(7, String.class, "previewImageUrl", false, "PREVIEW_IMAGE_URL");
        public final static Property ImagePath = new Property(8, String.class, "imagePath", false, "IMAGE_PATH");
        /**
         * Both status properties use int.class, matching their NOT NULL INTEGER columns.
         */
        public final static Property SyncStatus = new Property(9, int.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property ImageSyncStatus = new Property(10, int.class, "imageSyncStatus", false, "IMAGE_SYNC_STATUS");
        public final static Property ImageId = new Property(11, String.class, "imageId", false, "IMAGE_ID");
        public final static Property UpdatedAt = new Property(12, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public UserProfileEntityDao(DaoConfig config) {
        super(config);
    }

    public UserProfileEntityDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the flag set, creating a table that already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite fills it when a row is inserted with NULL there;
        // the three NOT NULL columns match the primitive fields, which bindValues binds without a
        // null check.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROFILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ACCOUNT_ID\" INTEGER NOT NULL," + // 1: cloudAccountId
                "\"NAME\" TEXT," + // 2: name
                "\"GENDER\" TEXT," + // 3: gender
                "\"BIRTHDAY\" TEXT," + // 4: birthday
                "\"EMAIL\" TEXT," + // 5: email
                "\"PHONE\" TEXT," + // 6: phone
                "\"PREVIEW_IMAGE_URL\" TEXT," + // 7: previewImageUrl
                "\"IMAGE_PATH\" TEXT," + // 8: imagePath
                "\"SYNC_STATUS\" INTEGER NOT NULL," + // 9: syncStatus
                "\"IMAGE_SYNC_STATUS\" INTEGER NOT NULL," + // 10: imageSyncStatus
                "\"IMAGE_ID\" TEXT," + // 11: imageId
                "\"UPDATED_AT\" INTEGER);"); // 12: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without the flag, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROFILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfileEntity entity) {
        // Resets every parameter to NULL, so a null field skipped below is stored as NULL rather
        // than keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the insert receives a new row id.
            stmt.bindLong(1, id);
        }
        // Always bound, because the primitive cannot be null and the column rejects NULL.
        stmt.bindLong(2, entity.getCloudAccountId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }

        String previewImageUrl = entity.getPreviewImageUrl();
        if (previewImageUrl != null) {
            stmt.bindString(8, previewImageUrl);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(9, imagePath);
        }
        // getSyncStatus returns an Integer that is unboxed here; it wraps an int, so it is never
        // null.
        stmt.bindLong(10, entity.getSyncStatus());
        stmt.bindLong(11, entity.getImageSyncStatus());

        String imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindString(12, imageId);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Milliseconds since the epoch: a Date whose getTime() is 1500 is stored as 1500 and
            // read back as new Date(1500).
            stmt.bindLong(13, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfileEntity entity) {
        // Binds exactly what the DatabaseStatement overload binds; keep the two in step when a
        // column changes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCloudAccountId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }

        String previewImageUrl = entity.getPreviewImageUrl();
        if (previewImageUrl != null) {
            stmt.bindString(8, previewImageUrl);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(9, imagePath);
        }
        stmt.bindLong(10, entity.getSyncStatus());
        stmt.bindLong(11, entity.getImageSyncStatus());

        String imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindString(12, imageId);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(13, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserProfileEntity readEntity(Cursor cursor, int offset) {
        // Column offset + i feeds constructor argument i + 1; with offset 0, email comes from
        // column 5 and updatedAt from column 12.
        UserProfileEntity entity = new UserProfileEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cloudAccountId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birthday
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // previewImageUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imagePath
            cursor.getInt(offset + 9), // syncStatus
            cursor.getInt(offset + 10), // imageSyncStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageId
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)) // updatedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserProfileEntity entity, int offset) {
        // Refreshes every field of an existing object in place, setting missing nullable values
        // back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // There is no isNull check here or for the two status columns below, because those columns
        // are NOT NULL.
        entity.setCloudAccountId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBirthday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPreviewImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSyncStatus(cursor.getInt(offset + 9));
        entity.setImageSyncStatus(cursor.getInt(offset + 10));
        entity.setImageId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdatedAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserProfileEntity entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes of this object target
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserProfileEntity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserProfileEntity entity) {
        // The entity must be non-null; greenDAO's save() inserts when this is false and updates
        // when it is true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to run UPDATE statements on this table.
        return true;
    }
}
