/*
 * Maps Template objects to and from the TEMPLATE SQLite table through greenDAO's AbstractDao,
 * which runs the generic insert, update, load and query operations and calls the hooks defined
 * here. Every column has one ordinal from 0 to 26, and that number is shared by the Properties
 * constants, the CREATE TABLE column order, the 1-based statement parameters (ordinal plus one)
 * and the cursor positions (offset plus ordinal). Writing goes from entity getters through
 * bindValues into a statement. Reading goes from a cursor through readEntity into the constructor
 * or setters. After an insert, the new row id flows back through updateKeyAfterInsert.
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

/** DAO for table "TEMPLATE". */
public class TemplateDao extends AbstractDao<Template, Long> {

    /**
     * Holds the same name as the quoted literal in createTable and dropTable; those methods build
     * their SQL without reading this constant.
     */
    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each constant's ordinal fixes both its bind position and its cursor position. For
         * example, Status has ordinal 20, so it is bound at parameter 21 and read from offset +
         * 20. Adding a column means giving it the next ordinal and keeping the DDL, both
         * bindValues overloads and both readEntity methods in that same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Caption = new Property(4, String.class, "caption", false, "CAPTION");
        public final static Property Campaign = new Property(5, String.class, "campaign", false, "CAMPAIGN");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property LocalImage = new Property(7, String.class, "localImage", false, "LOCAL_IMAGE");
        /**
         * Properties of primitive boolean type correspond to NOT NULL INTEGER columns holding 0 or
         * 1. The six such properties are DownloadImage, ThumbnailGenerated, CustomTemplate,
         * Downloaded, Loaded and Deleted.
         */
        public final static Property DownloadImage = new Property(8, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImageName = new Property(10, String.class, "imageName", false, "IMAGE_NAME");
        public final static Property ThumbnailUrl = new Property(11, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property ThumbnailName = new Property(12, String.class, "thumbnailName", false, "THUMBNAIL_NAME");
        public final static Property ThumbnailGenerated = new Property(13, boolean.class, "thumbnailGenerated", false, "THUMBNAIL_GENERATED");
        public final static Property Layout = new Property(14, String.class, "layout", false, "LAYOUT");
        public final static Property LayoutType = new Property(15, String.class, "layoutType", false, "LAYOUT_TYPE");
        public final static Property RenderData = new Property(16, String.class, "renderData", false, "RENDER_DATA");
        public final static Property ShareText = new Property(17, String.class, "shareText", false, "SHARE_TEXT");
        public final static Property ShareTextKey = new Property(18, String.class, "shareTextKey", false, "SHARE_TEXT_KEY");
        public final static Property CacheKey = new Property(19, String.class, "cacheKey", false, "CACHE_KEY");
        public final static Property Status = new Property(20, String.class, "status", false, "STATUS");
        public final static Property CustomTemplate = new Property(21, boolean.class, "customTemplate", false, "CUSTOM_TEMPLATE");
        public final static Property Downloaded = new Property(22, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property Loaded = new Property(23, boolean.class, "loaded", false, "LOADED");
        public final static Property Deleted = new Property(24, boolean.class, "deleted", false, "DELETED");
        /**
         * Date properties are stored in INTEGER columns as epoch milliseconds, so queries on them
         * compare millisecond numbers.
         */
        public final static Property CreatedAt = new Property(25, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(26, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    /**
     * Gives AbstractDao only the table configuration; the next constructor also passes it the
     * AppDatabase session.
     */
    public TemplateDao(DaoConfig config) {
        super(config);
    }

    public TemplateDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched. With false, SQLite raises an
        // error if TEMPLATE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, _id INTEGER PRIMARY KEY aliases the rowid, so an insert with no id makes
        // SQLite assign one. SERVER_ID has no unique constraint or index. The only NOT NULL
        // columns are the six booleans, which bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT," + // 3: type
                "\"CAPTION\" TEXT," + // 4: caption
                "\"CAMPAIGN\" TEXT," + // 5: campaign
                "\"URL\" TEXT," + // 6: url
                "\"LOCAL_IMAGE\" TEXT," + // 7: localImage
                "\"DOWNLOAD_IMAGE\" INTEGER NOT NULL," + // 8: downloadImage
                "\"IMAGE_URL\" TEXT," + // 9: imageUrl
                "\"IMAGE_NAME\" TEXT," + // 10: imageName
                "\"THUMBNAIL_URL\" TEXT," + // 11: thumbnailUrl
                "\"THUMBNAIL_NAME\" TEXT," + // 12: thumbnailName
                "\"THUMBNAIL_GENERATED\" INTEGER NOT NULL," + // 13: thumbnailGenerated
                "\"LAYOUT\" TEXT," + // 14: layout
                "\"LAYOUT_TYPE\" TEXT," + // 15: layoutType
                "\"RENDER_DATA\" TEXT," + // 16: renderData
                "\"SHARE_TEXT\" TEXT," + // 17: shareText
                "\"SHARE_TEXT_KEY\" TEXT," + // 18: shareTextKey
                "\"CACHE_KEY\" TEXT," + // 19: cacheKey
                "\"STATUS\" TEXT," + // 20: status
                "\"CUSTOM_TEMPLATE\" INTEGER NOT NULL," + // 21: customTemplate
                "\"DOWNLOADED\" INTEGER NOT NULL," + // 22: downloaded
                "\"LOADED\" INTEGER NOT NULL," + // 23: loaded
                "\"DELETED\" INTEGER NOT NULL," + // 24: deleted
                "\"CREATED_AT\" INTEGER," + // 25: createdAt
                "\"UPDATED_AT\" INTEGER);"); // 26: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes the table and every stored template row. With ifExists false, SQLite reports an
        // error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE\"";
        db.execSQL(sql);
    }

    /**
     * Fills one prepared statement from the entity, with parameter 1 for _id through 27 for
     * UPDATED_AT. Each nullable value is bound only when it is non-null, while each boolean is
     * always bound as 1 or 0.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Template entity) {
        // Clearing first resets all 27 parameters to NULL. A null field on this entity is then
        // written as NULL, rather than reusing a value left bound for a previous entity on the
        // same statement object.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 unbound keeps it NULL, and on insert SQLite then picks the row
            // id that updateKeyAfterInsert receives.
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            // A template with no serverId is stored with NULL here and comes back as null from
            // readEntity.
            stmt.bindLong(2, serverId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(5, caption);
        }

        String campaign = entity.getCampaign();
        if (campaign != null) {
            stmt.bindString(6, campaign);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(8, localImage);
        }
        // Written as 1 for true and 0 for false, which keeps the NOT NULL column satisfied even on
        // a new entity.
        stmt.bindLong(9, entity.isDownloadImage() ? 1L: 0L);

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }

        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(11, imageName);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(12, thumbnailUrl);
        }

        String thumbnailName = entity.getThumbnailName();
        if (thumbnailName != null) {
            stmt.bindString(13, thumbnailName);
        }
        stmt.bindLong(14, entity.isThumbnailGenerated() ? 1L: 0L);

        String layout = entity.getLayout();
        if (layout != null) {
            stmt.bindString(15, layout);
        }

        String layoutType = entity.getLayoutType();
        if (layoutType != null) {
            stmt.bindString(16, layoutType);
        }

        String renderData = entity.getRenderData();
        if (renderData != null) {
            stmt.bindString(17, renderData);
        }

        String shareText = entity.getShareText();
        if (shareText != null) {
            stmt.bindString(18, shareText);
        }

        String shareTextKey = entity.getShareTextKey();
        if (shareTextKey != null) {
            stmt.bindString(19, shareTextKey);
        }

        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(20, cacheKey);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(21, status);
        }
        // Writes the four trailing flags in column order, at parameters 22 to 25.
        stmt.bindLong(22, entity.isCustomTemplate() ? 1L: 0L);
        stmt.bindLong(23, entity.isDownloaded() ? 1L: 0L);
        stmt.bindLong(24, entity.isLoaded() ? 1L: 0L);
        stmt.bindLong(25, entity.isDeleted() ? 1L: 0L);

        // Dates are written as epoch milliseconds. For example, a createdAt of new Date(60000) is
        // bound as 60000 at parameter 26, and a null date leaves that parameter NULL.
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(26, createdAt.getTime());
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(27, updatedAt.getTime());
        }
    }

    /**
     * Same 27-parameter layout, written for Android's SQLiteStatement, so any column change has to
     * be repeated here and in the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Template entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(5, caption);
        }

        String campaign = entity.getCampaign();
        if (campaign != null) {
            stmt.bindString(6, campaign);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(8, localImage);
        }
        stmt.bindLong(9, entity.isDownloadImage() ? 1L: 0L);

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }

        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(11, imageName);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(12, thumbnailUrl);
        }

        String thumbnailName = entity.getThumbnailName();
        if (thumbnailName != null) {
            stmt.bindString(13, thumbnailName);
        }
        stmt.bindLong(14, entity.isThumbnailGenerated() ? 1L: 0L);

        String layout = entity.getLayout();
        if (layout != null) {
            stmt.bindString(15, layout);
        }

        String layoutType = entity.getLayoutType();
        if (layoutType != null) {
            stmt.bindString(16, layoutType);
        }

        String renderData = entity.getRenderData();
        if (renderData != null) {
            stmt.bindString(17, renderData);
        }

        String shareText = entity.getShareText();
        if (shareText != null) {
            stmt.bindString(18, shareText);
        }

        String shareTextKey = entity.getShareTextKey();
        if (shareTextKey != null) {
            stmt.bindString(19, shareTextKey);
        }

        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(20, cacheKey);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(21, status);
        }
        stmt.bindLong(22, entity.isCustomTemplate() ? 1L: 0L);
        stmt.bindLong(23, entity.isDownloaded() ? 1L: 0L);
        stmt.bindLong(24, entity.isLoaded() ? 1L: 0L);
        stmt.bindLong(25, entity.isDeleted() ? 1L: 0L);

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(26, createdAt.getTime());
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(27, updatedAt.getTime());
        }
    }

    /**
     * Reads only the key column at the given offset, returning null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Template from the row starting at offset, passing values positionally in the
     * constructor's order. Nullable columns are checked with isNull first, so NULL becomes null
     * rather than the value the cursor produces for a NULL cell. Boolean columns are read as short
     * and compared with 0, so a stored 1 gives true and 0 gives false.
     */
    @Override
    public Template readEntity(Cursor cursor, int offset) {
        // The argument order here must match Template's constructor exactly. A mismatch between
        // same-typed neighbours, such as caption and campaign, would compile but put each value
        // into the other field.
        Template entity = new Template( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // caption
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // campaign
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localImage
            cursor.getShort(offset + 8) != 0, // downloadImage
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imageName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // thumbnailUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // thumbnailName
            cursor.getShort(offset + 13) != 0, // thumbnailGenerated
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // layout
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // layoutType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // renderData
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // shareText
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // shareTextKey
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // cacheKey
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // status
            cursor.getShort(offset + 21) != 0, // customTemplate
            cursor.getShort(offset + 22) != 0, // downloaded
            cursor.getShort(offset + 23) != 0, // loaded
            cursor.getShort(offset + 24) != 0, // deleted
            cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)), // createdAt
            cursor.isNull(offset + 26) ? null : new Date(cursor.getLong(offset + 26)) // updatedAt
        );
        return entity;
    }

    /**
     * Reloads an existing instance in place with the same column mapping. Every field is
     * overwritten, so local changes not yet written are lost.
     */
    @Override
    public void readEntity(Cursor cursor, Template entity, int offset) {
        // The id is overwritten too, with the key read from the cursor at offset + 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCaption(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCampaign(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadImage(cursor.getShort(offset + 8) != 0);
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setThumbnailUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setThumbnailName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThumbnailGenerated(cursor.getShort(offset + 13) != 0);
        entity.setLayout(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLayoutType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRenderData(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setShareText(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setShareTextKey(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCacheKey(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCustomTemplate(cursor.getShort(offset + 21) != 0);
        entity.setDownloaded(cursor.getShort(offset + 22) != 0);
        entity.setLoaded(cursor.getShort(offset + 23) != 0);
        entity.setDeleted(cursor.getShort(offset + 24) != 0);
        // Both dates are rebuilt as new Date objects from the stored milliseconds, and a NULL
        // column resets the field to null.
        entity.setCreatedAt(cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)));
        entity.setUpdatedAt(cursor.isNull(offset + 26) ? null : new Date(cursor.getLong(offset + 26)));
     }

    /**
     * Receives the SQLite row id after an insert and stores it on the entity. From then on hasKey
     * returns true and getKey returns that id.
     */
    @Override
    protected final Long updateKeyAfterInsert(Template entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity as well as for one whose id has never been set.
     */
    @Override
    public Long getKey(Template entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId without a null check, so a null entity throws
     * NullPointerException.
     */
    @Override
    public boolean hasKey(Template entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
