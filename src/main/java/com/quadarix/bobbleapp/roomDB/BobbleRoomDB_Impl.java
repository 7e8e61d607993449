/*
 * Builds and opens the SQLite file behind BobbleRoomDB. createOpenHelper supplies a RoomOpenHelper
 * delegate that does four jobs: it creates six tables plus Room's master table, drops the six on a
 * destructive migration, checks every table's shape on disk against the expected columns, and
 * forwards lifecycle events to registered callbacks. The invalidation tracker watches the same six
 * tables, and clearAllTables empties them in one transaction. Table and column names are repeated
 * in the create, drop, validate, track and clear steps, so a schema change must be made in every
 * one of them alike.
 */
package com.quadarix.bobbleapp.roomDB;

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

import daos.AccessoryDao;
import daos.AccessoryDao_Impl;
import daos.CharacterDao2;
import daos.CharacterDao2_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.quadarix.bobbleapp.typingprompt.TypingPromptDao;
import com.quadarix.bobbleapp.typingprompt.TypingPromptDao_Impl;

/** Room implementation of BobbleRoomDB (schema version 1), kept by hand like ContentRoomDB_Impl. */
public final class BobbleRoomDB_Impl extends BobbleRoomDB {
    /**
     * Each DAO stays null until first asked for. volatile lets the unlocked null check in the
     * accessors see a reference that another thread has fully published.
     */
    private volatile LayoutsDao _layoutsDao;
    private volatile ThemePromptDao _themePromptDao;
    private volatile StoryDao _storyDao;
    private volatile CharacterDao2 _storyCharacterDao;
    private volatile AccessoryDao _storyAccessoryDao;
    private volatile TypingPromptDao _typingPromptDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version. The two strings passed after the delegate are the identity
        // hash, which must equal the value inserted in createAllTables, and the legacy hash. On
        // open, Room compares the stored hash with these, and a mismatch stops the open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Each column's type and NOT NULL flag here must match its TableInfo.Column entry
                // in onValidateSchema exactly, or the next open fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `layouts` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageCode` TEXT, `languageName` TEXT, `languageLocale` TEXT, `shortName` TEXT, `type` TEXT, `transliterationMode` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `currentVersion` INTEGER NOT NULL, `localVersion` INTEGER NOT NULL, `dictionaryURL` TEXT, `dictionaryUri` TEXT, `keywordEmojiMappingURL` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingUri` TEXT, `transliterationMappingURL` TEXT, `transliterationMappingUri` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `emojiSuggestionModelResourcesFileURL` TEXT, `emojiSuggestionModelResourcesFileUri` TEXT, `wordPredictionModelResourcesFileURL` TEXT, `wordPredictionModelResourcesFileUri` TEXT, `appnextBrowserCategoryMappingURL` TEXT, `appnextBrowserCategoryMappingURI` TEXT, `appnextPlaystoreCategoryMappingURL` TEXT, `appnextPlaystoreCategoryMappingURI` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `mergedDictionaryUri` TEXT, `mergedPredictionModelResourceUri` TEXT, `transliterationCharacterMappingUri` TEXT, `combinedEmojiSuggestionModelResourcesFileUri` TEXT, PRIMARY KEY(`id`))");
                // countShown and lastShownKeyboardCount are the flattened fields of the embedded
                // LocalConfig. text, ctaText and impressionTrackers hold a map or list in the
                // entity and are kept as TEXT through the database's type converter.
                db.execSQL("CREATE TABLE IF NOT EXISTS `theme_prompts` (`id` TEXT NOT NULL, `type` TEXT, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `logoURL` TEXT, `textColor` TEXT, `backgroundColor` TEXT, `ctaTextColor` TEXT, `text` TEXT, `ctaText` TEXT, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // needsRawDownload is the only column in this schema with a SQL default. The
                // validator's "0" default string must stay in step with DEFAULT 0 here.
                db.execSQL("CREATE TABLE IF NOT EXISTS `stories` (`storyId` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `imagePath` TEXT, `shown` INTEGER NOT NULL, `available` INTEGER NOT NULL, `storyFileUrl` TEXT, `assetsUrl` TEXT, `rawUrl` TEXT, `assetsPath` TEXT, `rawPath` TEXT, `needsRawDownload` INTEGER NOT NULL DEFAULT 0, `url` TEXT, `ctaText` TEXT, `ctaType` TEXT, PRIMARY KEY(`storyId`))");
                // The character and accessory tables have the same three columns, which is why the
                // validator checks them with one loop.
                db.execSQL("CREATE TABLE IF NOT EXISTS `story_characters` (`id` INTEGER NOT NULL, `url` TEXT, `localPath` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `story_accessories` (`id` INTEGER NOT NULL, `url` TEXT, `localPath` TEXT, PRIMARY KEY(`id`))");
                // Every column except the id is nullable TEXT, so the validator can add those
                // columns in a loop.
                db.execSQL("CREATE TABLE IF NOT EXISTS `typing_prompt_table` (`id` TEXT NOT NULL, `promptId` TEXT, `actionType` TEXT, `type` TEXT, `text` TEXT, `textColor` TEXT, `backgroundColor` TEXT, `bannerImageURL` TEXT, `clickURL` TEXT, `clickTrackers` TEXT, `impressionTrackers` TEXT, PRIMARY KEY(`id`))");
                // Room's own bookkeeping table. The hash written into it must equal the identity
                // hash given to RoomOpenHelper, or later opens report a schema mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a1f0c3e9b7d4e62a8c1f2d3b4e5a6c7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when Room rebuilds the database destructively. It drops only the six entity
                // tables, leaves room_master_table in place, and then notifies callbacks so they
                // can react.
                db.execSQL("DROP TABLE IF EXISTS `layouts`");
                db.execSQL("DROP TABLE IF EXISTS `theme_prompts`");
                db.execSQL("DROP TABLE IF EXISTS `stories`");
                db.execSQL("DROP TABLE IF EXISTS `story_characters`");
                db.execSQL("DROP TABLE IF EXISTS `story_accessories`");
                db.execSQL("DROP TABLE IF EXISTS `typing_prompt_table`");
                // mCallbacks comes from RoomDatabase and is null when no callback was added to the
                // builder, hence the guard.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Runs on a fresh file after createAllTables. Here it only forwards the event to
                // callbacks.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The order matters. The open database has to be stored on RoomDatabase and the
                // invalidation tracker initialised on it before callbacks run, because a callback
                // may already query or observe tables.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's pre-migration hook. It removes full-text-search sync triggers so that
                // migrations can alter tables, even though this schema declares no FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Checks the tables one at a time. For each, it builds the expected TableInfo, reads
            // the live one with TableInfo.read and compares them by column name, type, not-null
            // flag, primary key position and default. The first mismatch returns an invalid result
            // whose message prints both sides, and Room then fails the open with that message. It
            // returns valid only when all six tables match.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The initial capacity of 40 equals the number of columns put below. It only sizes
                // the map and is not checked.
                HashMap<String, TableInfo.Column> layoutsColumns = new HashMap<>(40);
                // The Column arguments are name, type, notNull, primaryKeyPosition, defaultValue
                // and origin. For example, id has primaryKeyPosition 1 because it is the sole
                // primary key column, while languageId has 0 because it is not part of the key.
                layoutsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("languageName", new TableInfo.Column("languageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("languageLocale", new TableInfo.Column("languageLocale", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("transliterationMode", new TableInfo.Column("transliterationMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("currentVersion", new TableInfo.Column("currentVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("localVersion", new TableInfo.Column("localVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("dictionaryURL", new TableInfo.Column("dictionaryURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("dictionaryUri", new TableInfo.Column("dictionaryUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("keywordEmojiMappingURL", new TableInfo.Column("keywordEmojiMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("keywordEmojiMappingUri", new TableInfo.Column("keywordEmojiMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("latinKeywordEmojiMappingURL", new TableInfo.Column("latinKeywordEmojiMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("latinKeywordEmojiMappingUri", new TableInfo.Column("latinKeywordEmojiMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("transliterationMappingURL", new TableInfo.Column("transliterationMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("transliterationMappingUri", new TableInfo.Column("transliterationMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("transliterationRegexMappingURL", new TableInfo.Column("transliterationRegexMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("transliterationRegexMappingUri", new TableInfo.Column("transliterationRegexMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("transliterationModelURL", new TableInfo.Column("transliterationModelURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("transliterationModelURI", new TableInfo.Column("transliterationModelURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("emojiSuggestionModelResourcesFileURL", new TableInfo.Column("emojiSuggestionModelResourcesFileURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("emojiSuggestionModelResourcesFileUri", new TableInfo.Column("emojiSuggestionModelResourcesFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("wordPredictionModelResourcesFileURL", new TableInfo.Column("wordPredictionModelResourcesFileURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("wordPredictionModelResourcesFileUri", new TableInfo.Column("wordPredictionModelResourcesFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("appnextBrowserCategoryMappingURL", new TableInfo.Column("appnextBrowserCategoryMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("appnextBrowserCategoryMappingURI", new TableInfo.Column("appnextBrowserCategoryMappingURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("appnextPlaystoreCategoryMappingURL", new TableInfo.Column("appnextPlaystoreCategoryMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("appnextPlaystoreCategoryMappingURI", new TableInfo.Column("appnextPlaystoreCategoryMappingURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("appnextBrowserCategoryDictionaryURL", new TableInfo.Column("appnextBrowserCategoryDictionaryURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("appnextBrowserCategoryDictionaryURI", new TableInfo.Column("appnextBrowserCategoryDictionaryURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("appnextPlaystoreCategoryDictionaryURL", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("appnextPlaystoreCategoryDictionaryURI", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("mergedDictionaryUri", new TableInfo.Column("mergedDictionaryUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("mergedPredictionModelResourceUri", new TableInfo.Column("mergedPredictionModelResourceUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("transliterationCharacterMappingUri", new TableInfo.Column("transliterationCharacterMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                layoutsColumns.put("combinedEmojiSuggestionModelResourcesFileUri", new TableInfo.Column("combinedEmojiSuggestionModelResourcesFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign-key and index sets mean the on-disk table must have no foreign
                // keys and no indices for equals to hold.
                TableInfo layoutsInfo = new TableInfo("layouts", layoutsColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo layoutsExisting = TableInfo.read(db, "layouts");
                if (!layoutsInfo.equals(layoutsExisting)) {
                    // The message names the entity class the table maps to, so a failed open
                    // points at the model to compare with.
                    return new RoomOpenHelper.ValidationResult(false, "layouts(com.quadarix.bobbleapp.roomDB.model.LayoutsModel).\n Expected:\n" + layoutsInfo + "\n Found:\n" + layoutsExisting);
                }
                // This table has 14 columns. The two LocalConfig columns are NOT NULL because they
                // come from primitive int and long fields.
                HashMap<String, TableInfo.Column> themePromptsColumns = new HashMap<>(14);
                themePromptsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("minKBSessionCount", new TableInfo.Column("minKBSessionCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("repeatKBSessionCount", new TableInfo.Column("repeatKBSessionCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("maxCount", new TableInfo.Column("maxCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("logoURL", new TableInfo.Column("logoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("ctaTextColor", new TableInfo.Column("ctaTextColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("ctaText", new TableInfo.Column("ctaText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("countShown", new TableInfo.Column("countShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                themePromptsColumns.put("lastShownKeyboardCount", new TableInfo.Column("lastShownKeyboardCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo themePromptsInfo = new TableInfo("theme_prompts", themePromptsColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo themePromptsExisting = TableInfo.read(db, "theme_prompts");
                if (!themePromptsInfo.equals(themePromptsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "theme_prompts(com.quadarix.bobbleapp.model.ThemePrompts).\n Expected:\n" + themePromptsInfo + "\n Found:\n" + themePromptsExisting);
                }
                // This table also has 14 columns. storyId is the primary key, and the shown,
                // available and needsRawDownload flags are NOT NULL integers.
                HashMap<String, TableInfo.Column> storiesColumns = new HashMap<>(14);
                storiesColumns.put("storyId", new TableInfo.Column("storyId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("shown", new TableInfo.Column("shown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("available", new TableInfo.Column("available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("storyFileUrl", new TableInfo.Column("storyFileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("assetsUrl", new TableInfo.Column("assetsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("rawUrl", new TableInfo.Column("rawUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("assetsPath", new TableInfo.Column("assetsPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("rawPath", new TableInfo.Column("rawPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The default is the string "0", matching DEFAULT 0 in the CREATE statement. If it
                // were null, this column would not equal the one read from disk.
                storiesColumns.put("needsRawDownload", new TableInfo.Column("needsRawDownload", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("ctaText", new TableInfo.Column("ctaText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                storiesColumns.put("ctaType", new TableInfo.Column("ctaType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo storiesInfo = new TableInfo("stories", storiesColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo storiesExisting = TableInfo.read(db, "stories");
                if (!storiesInfo.equals(storiesExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "stories(stories.StoryData).\n Expected:\n" + storiesInfo + "\n Found:\n" + storiesExisting);
                }
                // Both tables are checked against the same three-column shape. The failure message
                // carries only the table name, with no entity class.
                for (String table : new String[]{"story_characters", "story_accessories"}) {
                    HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
                    columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                    columns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    columns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                    TableInfo info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                    TableInfo existing = TableInfo.read(db, table);
                    if (!info.equals(existing)) {
                        return new RoomOpenHelper.ValidationResult(false, table + "\n Expected:\n" + info + "\n Found:\n" + existing);
                    }
                }
                // This table has 11 columns in all: id as the TEXT primary key, then the ten
                // nullable TEXT columns the loop adds.
                HashMap<String, TableInfo.Column> typingPromptColumns = new HashMap<>(11);
                typingPromptColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                for (String column : new String[]{"promptId", "actionType", "type", "text", "textColor", "backgroundColor", "bannerImageURL", "clickURL", "clickTrackers", "impressionTrackers"}) {
                    typingPromptColumns.put(column, new TableInfo.Column(column, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                TableInfo typingPromptInfo = new TableInfo("typing_prompt_table", typingPromptColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo typingPromptExisting = TableInfo.read(db, "typing_prompt_table");
                if (!typingPromptInfo.equals(typingPromptExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "typing_prompt_table(com.quadarix.bobbleapp.typingprompt.TypingPromptMessageEntity).\n Expected:\n" + typingPromptInfo + "\n Found:\n" + typingPromptExisting);
                }
                // Reached only after all six tables have matched their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5a1f0c3e9b7d4e62a8c1f2d3b4e5a6c7", "dcb58aed3997a134d2a5cbf9423de39c");
        // Registers the RoomOpenHelper as the open callback under the configured file name, so
        // creating, migrating and opening the file all pass through the delegate above. The
        // factory taken from the builder's configuration makes the actual helper.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no view dependencies. The table
        // names listed must match the SQL names exactly, or observers of a table get no change
        // notifications.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "layouts", "theme_prompts", "stories", "story_characters", "story_accessories", "typing_prompt_table");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread unless main-thread queries were allowed.
        // BobbleRoomDB's builder allows them.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // All six deletes either commit together or, if one throws, roll back together, because
        // setTransactionSuccessful is reached only after the last delete.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `layouts`");
            db.execSQL("DELETE FROM `theme_prompts`");
            db.execSQL("DELETE FROM `stories`");
            db.execSQL("DELETE FROM `story_characters`");
            db.execSQL("DELETE FROM `story_accessories`");
            db.execSQL("DELETE FROM `typing_prompt_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These run in finally, so they happen even when a delete failed. The WAL checkpoint
            // writes the log back into the main file. VACUUM then reclaims the freed pages, but it
            // cannot run inside a transaction, hence the inTransaction check.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO type to the type converter classes its implementation needs. The character
        // and accessory DAOs use no converters and get empty lists.
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(LayoutsDao.class, LayoutsDao_Impl.getRequiredConverters());
        converters.put(ThemePromptDao.class, ThemePromptDao_Impl.getRequiredConverters());
        converters.put(StoryDao.class, StoryDao_Impl.getRequiredConverters());
        converters.put(CharacterDao2.class, Collections.<Class<?>>emptyList());
        converters.put(AccessoryDao.class, Collections.<Class<?>>emptyList());
        converters.put(TypingPromptDao.class, TypingPromptDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migrations at version 1, so both of these return empty collections.
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return new ArrayList<>();
    }

    /**
     * Uses double-checked lazy creation. The unlocked read returns the cached DAO cheaply, and the
     * re-check under the lock keeps two threads from each building one. The theme prompt, story
     * and typing prompt accessors follow the same pattern, so all callers share one instance.
     */
    @Override
    public LayoutsDao layoutsDao() {
        if (_layoutsDao != null) {
            return _layoutsDao;
        }
        synchronized (this) {
            if (_layoutsDao == null) {
                _layoutsDao = new LayoutsDao_Impl(this);
            }
            return _layoutsDao;
        }
    }

    @Override
    public ThemePromptDao themePromptDao() {
        if (_themePromptDao != null) {
            return _themePromptDao;
        }
        synchronized (this) {
            if (_themePromptDao == null) {
                _themePromptDao = new ThemePromptDao_Impl(this);
            }
            return _themePromptDao;
        }
    }

    @Override
    public StoryDao getStoryDao() {
        if (_storyDao != null) {
            return _storyDao;
        }
        synchronized (this) {
            if (_storyDao == null) {
                _storyDao = new StoryDao_Impl(this);
            }
            return _storyDao;
        }
    }

    /**
     * Enters the lock on every call before checking. It skips the unlocked fast path but still
     * yields one shared instance.
     */
    @Override
    public CharacterDao2 storyCharacterDao() {
        synchronized (this) {
            if (_storyCharacterDao == null) {
                _storyCharacterDao = new CharacterDao2_Impl(this);
            }
            return _storyCharacterDao;
        }
    }

    /**
     * Same lock-on-every-call pattern as storyCharacterDao, with its own cached field.
     */
    @Override
    public AccessoryDao storyAccessoryDao() {
        synchronized (this) {
            if (_storyAccessoryDao == null) {
                _storyAccessoryDao = new AccessoryDao_Impl(this);
            }
            return _storyAccessoryDao;
        }
    }

    /**
     * Same double-checked pattern as layoutsDao. The unlocked read relies on _typingPromptDao
     * being volatile.
     */
    @Override
    public TypingPromptDao typingPromptDao() {
        if (_typingPromptDao != null) {
            return _typingPromptDao;
        }
        synchronized (this) {
            if (_typingPromptDao == null) {
                _typingPromptDao = new TypingPromptDao_Impl(this);
            }
            return _typingPromptDao;
        }
    }
}
