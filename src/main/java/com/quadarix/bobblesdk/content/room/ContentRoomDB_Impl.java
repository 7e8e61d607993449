/*
 * Room database implementation holding two tables, recent_stickers and sticker_pack, at schema
 * version 1. createOpenHelper builds a RoomOpenHelper delegate that creates, drops and validates
 * both tables and forwards create, open and destructive-migration events to the registered
 * callbacks. The identity hash written into room_master_table is the same string handed to the
 * helper, which lets an existing database file be matched to this schema. The invalidation tracker
 * watches both tables. Each DAO getter creates its DAO once and then returns that same instance to
 * every caller, and clearAllTables empties both tables in one transaction.
 */
package com.quadarix.bobblesdk.content.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.stickers.RecentStickersDao;
import app.stickers.RecentStickersDaoImpl;
import app.stickers.StickerPackDao;
import app.stickers.StickerPackDownloadDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentRoomDB_Impl extends ContentRoomDB {
    /**
     * Volatile so the double-checked getters below can return a fully built DAO to other threads
     * without taking the lock after first creation.
     */
    private volatile RecentStickersDao _contentDao;
    private volatile StickerPackDao _stickerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(
                configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db2) {
                        // localId is the autoincrement key. stickerCacheKey may be NULL yet is
                        // unique through the index on the next line, and SQLite lets several rows
                        // hold NULL in a unique index.
                        db2.execSQL("CREATE TABLE IF NOT EXISTS `recent_stickers` (`stickerId` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `stickerCacheKey` TEXT, `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `impressionTrackers` TEXT, `shareTrackers` TEXT, `headId` TEXT, `headSource` TEXT, `headRelation` TEXT, `headGender` TEXT, `headType` INTEGER, `isTranslated` INTEGER NOT NULL, `translationLocale` TEXT, `otfText` TEXT, `sticker_count` INTEGER NOT NULL)");
                        db2.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_stickers_stickerCacheKey` ON `recent_stickers` (`stickerCacheKey`)");
                        // id is the sole INTEGER primary key, which makes it the rowid alias.
                        // Inserting NULL there gets an id assigned by SQLite.
                        db2.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack` (`id` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `is_visited` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `requireUserHead` INTEGER NOT NULL, `allowUserDelete` INTEGER NOT NULL, `isDeletedByUser` INTEGER NOT NULL, `sku` TEXT, `order_` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                        // room_master_table keeps one row, id 42, holding the schema identity
                        // hash; INSERT OR REPLACE keeps it to a single row if this runs again.
                        db2.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db2.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b1b551c3c037d60c6458e7a8a639d37')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db2) {
                        // Drops both tables and then tells each registered callback about the
                        // destructive migration. mCallbacks is null when no callback was added,
                        // hence the guard.
                        db2.execSQL("DROP TABLE IF EXISTS `recent_stickers`");
                        db2.execSQL("DROP TABLE IF EXISTS `sticker_pack`");
                        if (ContentRoomDB_Impl.this.mCallbacks != null) {
                            int size = ContentRoomDB_Impl.this.mCallbacks.size();
                            for (int i = 0; i < size; i++) {
                                ((RoomDatabase.Callback) ContentRoomDB_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db2);
                            }
                        }
                    }

                    @Override
                    protected void onCreate(SupportSQLiteDatabase db2) {
                        if (ContentRoomDB_Impl.this.mCallbacks != null) {
                            int size = ContentRoomDB_Impl.this.mCallbacks.size();
                            for (int i = 0; i < size; i++) {
                                ((RoomDatabase.Callback) ContentRoomDB_Impl.this.mCallbacks.get(i)).onCreate(db2);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db2) {
                        // The open database is stored and the invalidation tracker is initialized
                        // before any user callback runs, so callbacks see a database that is
                        // already tracked.
                        ContentRoomDB_Impl.this.mDatabase = db2;
                        ContentRoomDB_Impl.this.internalInitInvalidationTracker(db2);
                        if (ContentRoomDB_Impl.this.mCallbacks != null) {
                            int size = ContentRoomDB_Impl.this.mCallbacks.size();
                            for (int i = 0; i < size; i++) {
                                ((RoomDatabase.Callback) ContentRoomDB_Impl.this.mCallbacks.get(i)).onOpen(db2);
                            }
                        }
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase db2) {
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase db2) {
                        // Removes the full-text-search sync triggers before migrations run.
                        DBUtil.dropFtsSyncTriggers(db2);
                    }

                    // For each table, builds the expected TableInfo (columns, foreign keys,
                    // indexes), reads the real schema from the file and compares the two. The
                    // first mismatch returns a failure whose message shows the Expected and Found
                    // forms. Column arguments are name, type, notNull, primary key position,
                    // default value and origin. Any change to the CREATE statements above must be
                    // mirrored here, or opening the database fails validation.
                    @Override
                    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db2) {
                        HashMap<String, TableInfo.Column> hashMap = new HashMap<>(16);
                        hashMap.put("stickerId", new TableInfo.Column("stickerId", "INTEGER", true, 0, null, 1));
                        hashMap.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
                        hashMap.put("stickerCacheKey", new TableInfo.Column("stickerCacheKey", "TEXT", false, 0, null, 1));
                        // localId is the only recent_stickers column with primary key position 1;
                        // every other column has 0.
                        hashMap.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                        hashMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                        hashMap.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
                        hashMap.put("shareTrackers", new TableInfo.Column("shareTrackers", "TEXT", false, 0, null, 1));
                        hashMap.put("headId", new TableInfo.Column("headId", "TEXT", false, 0, null, 1));
                        hashMap.put("headSource", new TableInfo.Column("headSource", "TEXT", false, 0, null, 1));
                        hashMap.put("headRelation", new TableInfo.Column("headRelation", "TEXT", false, 0, null, 1));
                        hashMap.put("headGender", new TableInfo.Column("headGender", "TEXT", false, 0, null, 1));
                        hashMap.put("headType", new TableInfo.Column("headType", "INTEGER", false, 0, null, 1));
                        hashMap.put("isTranslated", new TableInfo.Column("isTranslated", "INTEGER", true, 0, null, 1));
                        hashMap.put("translationLocale", new TableInfo.Column("translationLocale", "TEXT", false, 0, null, 1));
                        hashMap.put("otfText", new TableInfo.Column("otfText", "TEXT", false, 0, null, 1));
                        hashMap.put("sticker_count", new TableInfo.Column("sticker_count", "INTEGER", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> hashSet = new HashSet<>(0);
                        HashSet<TableInfo.Index> hashSet2 = new HashSet<>(1);
                        // Matches the unique ascending index on stickerCacheKey created in
                        // createAllTables.
                        hashSet2.add(new TableInfo.Index("index_recent_stickers_stickerCacheKey", true, Arrays.asList("stickerCacheKey"), Arrays.asList("ASC")));
                        TableInfo recentStickersInfo = new TableInfo("recent_stickers", hashMap, hashSet, hashSet2);
                        TableInfo recentStickersExisting = TableInfo.read(db2, "recent_stickers");
                        if (!recentStickersInfo.equals(recentStickersExisting)) {
                            return new RoomOpenHelper.ValidationResult(false, "recent_stickers(com.quadarix.bobblesdk.content.model.db.RecentStickersModel).\n Expected:\n" + recentStickersInfo + "\n Found:\n" + recentStickersExisting);
                        }
                        HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(16);
                        // id is nullable with primary key position 1, which matches its CREATE
                        // definition without NOT NULL.
                        hashMap2.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                        hashMap2.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
                        hashMap2.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                        hashMap2.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                        hashMap2.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                        hashMap2.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                        hashMap2.put("is_visited", new TableInfo.Column("is_visited", "INTEGER", true, 0, null, 1));
                        hashMap2.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                        hashMap2.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                        hashMap2.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, 1));
                        hashMap2.put("requireUserHead", new TableInfo.Column("requireUserHead", "INTEGER", true, 0, null, 1));
                        hashMap2.put("allowUserDelete", new TableInfo.Column("allowUserDelete", "INTEGER", true, 0, null, 1));
                        hashMap2.put("isDeletedByUser", new TableInfo.Column("isDeletedByUser", "INTEGER", true, 0, null, 1));
                        hashMap2.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                        hashMap2.put("order_", new TableInfo.Column("order_", "INTEGER", true, 0, null, 1));
                        hashMap2.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> hashSet3 = new HashSet<>(0);
                        HashSet<TableInfo.Index> hashSet4 = new HashSet<>(0);
                        TableInfo stickerPackInfo = new TableInfo("sticker_pack", hashMap2, hashSet3, hashSet4);
                        TableInfo stickerPackExisting = TableInfo.read(db2, "sticker_pack");
                        if (!stickerPackInfo.equals(stickerPackExisting)) {
                            return new RoomOpenHelper.ValidationResult(false, "sticker_pack(com.quadarix.bobblesdk.content.model.db.StickerPackModel).\n Expected:\n" + stickerPackInfo + "\n Found:\n" + stickerPackExisting);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                },
                "3b1b551c3c037d60c6458e7a8a639d37",
                "a59d7a96cb3a0fe4524cdfdaf17e4aa1");
        // The delegate-carrying helper becomes the open callback under the configured database
        // name, and the configuration's factory builds the actual SQLite helper.
        SupportSQLiteOpenHelper.Configuration build = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(build);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean there are no shadow tables and no views. The two names listed are
        // the tables that observers can watch for changes.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "recent_stickers", "sticker_pack");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and the VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `recent_stickers`");
            db.execSQL("DELETE FROM `sticker_pack`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back if either DELETE threw. The full checkpoint then writes
            // the WAL back to the main file. VACUUM runs only outside a transaction, because
            // SQLite rejects it inside one.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations and no migration specs are declared for this schema.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists, for each DAO interface, the type converter classes that its implementation
        // reports it needs.
        HashMap hashMap = new HashMap();
        hashMap.put(RecentStickersDao.class, RecentStickersDaoImpl.getConverters());
        hashMap.put(StickerPackDao.class, StickerPackDownloadDaoImpl.getConverters());
        return hashMap;
    }

    @Override
    public RecentStickersDao getContentDao() {
        RecentStickersDao recentStickersDao;
        // The fast path returns the existing DAO without locking. Under the lock, the second null
        // check ensures only one RecentStickersDaoImpl is ever created, even when threads race
        // here.
        if (this._contentDao != null) {
            return this._contentDao;
        }
        synchronized (this) {
            if (this._contentDao == null) {
                this._contentDao = new RecentStickersDaoImpl(this);
            }
            recentStickersDao = this._contentDao;
        }
        return recentStickersDao;
    }

    @Override
    public StickerPackDao getStickerDao() {
        StickerPackDao stickerPackDao;
        // Same double-checked creation as getContentDao, building a single
        // StickerPackDownloadDaoImpl for the sticker_pack DAO.
        if (this._stickerDao != null) {
            return this._stickerDao;
        }
        synchronized (this) {
            if (this._stickerDao == null) {
                this._stickerDao = new StickerPackDownloadDaoImpl(this);
            }
            stickerPackDao = this._stickerDao;
        }
        return stickerPackDao;
    }
}
