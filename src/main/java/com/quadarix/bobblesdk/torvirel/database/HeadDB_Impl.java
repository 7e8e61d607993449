/*
 * Builds the Room open helper for HeadDB. Schema version 1 creates head_characters and head_data,
 * where each head_data row points at a character and is deleted along with it. On open, foreign
 * keys are turned on so the cascade takes effect, and the database is handed to the invalidation
 * tracker, which watches both tables. headDao creates one HeadRepository_Impl per database on
 * first use.
 */
package com.quadarix.bobblesdk.torvirel.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.head.HeadRepository;
import app.head.HeadRepository_Impl;

/** Room implementation of HeadDB (schema version 1), kept by hand like BobbleRoomDB_Impl. */
public final class HeadDB_Impl extends HeadDB {
    private volatile HeadRepository _headDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first string after the delegate must match the one createAllTables stores in
        // room_master_table; Room compares them on open to detect a schema mismatch.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `head_characters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `name` TEXT, `gender` TEXT NOT NULL, `relation` TEXT, `headSource` TEXT NOT NULL, `rawImagePath` TEXT, `shareUrl` TEXT, `syncStatus` TEXT NOT NULL)");
                // headCharacterId references head_characters.id with ON DELETE CASCADE, so
                // deleting a character removes its variants once foreign keys are on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `head_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `headCharacterId` INTEGER NOT NULL, `headId` TEXT, `bobbleType` INTEGER NOT NULL, `headPath` TEXT NOT NULL, `faceTone` TEXT, `facePointMap` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, FOREIGN KEY(`headCharacterId`) REFERENCES `head_characters`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash that Room reads on later opens.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c1d0a3e2f8b4d5a9e7c1b2a3d4e5f60')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Children go before parents: head_data is dropped first because it references
                // head_characters.
                db.execSQL("DROP TABLE IF EXISTS `head_data`");
                db.execSQL("DROP TABLE IF EXISTS `head_characters`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // SQLite leaves foreign keys off for each connection, so without this the cascade
                // from head_characters to head_data would not run.
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6c1d0a3e2f8b4d5a9e7c1b2a3d4e5f60", "0f9e8d7c6b5a49382716a5b4c3d2e1f0");
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views; both tables are tracked, so observers of either are
        // told of changes.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "head_characters", "head_data");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, even though getInstance allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // head_data is cleared before head_characters within one transaction, so no variant is
            // left pointing at a deleted character.
            db.execSQL("DELETE FROM `head_data`");
            db.execSQL("DELETE FROM `head_characters`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return new HashMap<>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return new ArrayList<>();
    }

    @Override
    public HeadRepository headDao() {
        // Double-checked locking on the volatile field: the unlocked read is the fast path, and
        // the second check inside the lock stops two threads from each creating a repository.
        if (_headDao != null) {
            return _headDao;
        }
        synchronized (this) {
            if (_headDao == null) {
                _headDao = new HeadRepository_Impl(this);
            }
            return _headDao;
        }
    }
}
