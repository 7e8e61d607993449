/*
 * Wires every DAO of schema version 1 to one database. The constructor registers each DAO class so
 * the base class can build its configuration into daoConfigMap, and newSession hands that map and
 * the database to an AppDatabase session. createAllTables and dropAllTables go over the same DAOs
 * to create or drop their tables. The nested OpenHelper calls createAllTables when a database file
 * is first created, while DevOpenHelper rebuilds everything on a version change.
 */
package com.quadarix.bobbleapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers as the database version; raising it triggers onUpgrade on
     * existing databases, which in DevOpenHelper erases all data.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table and the same flag applies to all of them, so with
        // ifNotExists false any table already present makes the call throw partway through.
        AccessoryDao.createTable(db, ifNotExists);
        BobbleAnimationDao.createTable(db, ifNotExists);
        BobbleAnimationPackDao.createTable(db, ifNotExists);
        CachedFileDao.createTable(db, ifNotExists);
        CharacterDao.createTable(db, ifNotExists);
        CloudBubbleForTemplateDao.createTable(db, ifNotExists);
        ExpressionDao.createTable(db, ifNotExists);
        FaceDao.createTable(db, ifNotExists);
        FaceToneDao.createTable(db, ifNotExists);
        FilterDao.createTable(db, ifNotExists);
        FontDao.createTable(db, ifNotExists);
        InviteConnectionSuggestionDao.createTable(db, ifNotExists);
        LanguageDao.createTable(db, ifNotExists);
        LogEventsDao.createTable(db, ifNotExists);
        PreferencesDao.createTable(db, ifNotExists);
        ShortcutToWordDao.createTable(db, ifNotExists);
        StickerBackgroundDao.createTable(db, ifNotExists);
        StickerCategoryDao.createTable(db, ifNotExists);
        StickerCharacterDao.createTable(db, ifNotExists);
        StickerDao.createTable(db, ifNotExists);
        StickerTextDao.createTable(db, ifNotExists);
        StickerWigDao.createTable(db, ifNotExists);
        SyncUpdatedDao.createTable(db, ifNotExists);
        TemplateActorDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
        TemplateThemeDao.createTable(db, ifNotExists);
        UserProfileEntityDao.createTable(db, ifNotExists);
        WigDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that are absent are skipped instead of failing the call.
        AccessoryDao.dropTable(db, ifExists);
        BobbleAnimationDao.dropTable(db, ifExists);
        BobbleAnimationPackDao.dropTable(db, ifExists);
        CachedFileDao.dropTable(db, ifExists);
        CharacterDao.dropTable(db, ifExists);
        CloudBubbleForTemplateDao.dropTable(db, ifExists);
        ExpressionDao.dropTable(db, ifExists);
        FaceDao.dropTable(db, ifExists);
        FaceToneDao.dropTable(db, ifExists);
        FilterDao.dropTable(db, ifExists);
        FontDao.dropTable(db, ifExists);
        InviteConnectionSuggestionDao.dropTable(db, ifExists);
        LanguageDao.dropTable(db, ifExists);
        LogEventsDao.dropTable(db, ifExists);
        PreferencesDao.dropTable(db, ifExists);
        ShortcutToWordDao.dropTable(db, ifExists);
        StickerBackgroundDao.dropTable(db, ifExists);
        StickerCategoryDao.dropTable(db, ifExists);
        StickerCharacterDao.dropTable(db, ifExists);
        StickerDao.dropTable(db, ifExists);
        StickerTextDao.dropTable(db, ifExists);
        StickerWigDao.dropTable(db, ifExists);
        SyncUpdatedDao.dropTable(db, ifExists);
        TemplateActorDao.dropTable(db, ifExists);
        TemplateDao.dropTable(db, ifExists);
        TemplateThemeDao.dropTable(db, ifExists);
        UserProfileEntityDao.dropTable(db, ifExists);
        WigDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static AppDatabase newDevSession(Context context, String name) {
        // getWritableDb opens or creates the named database, running onCreate or the
        // drop-and-recreate onUpgrade as the stored version requires.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's StandardDatabase so everything else works
        // through the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO a session uses must be registered here; an unregistered DAO has no
        // configuration in daoConfigMap for newSession to pass on.
        registerDaoClass(AccessoryDao.class);
        registerDaoClass(BobbleAnimationDao.class);
        registerDaoClass(BobbleAnimationPackDao.class);
        registerDaoClass(CachedFileDao.class);
        registerDaoClass(CharacterDao.class);
        registerDaoClass(CloudBubbleForTemplateDao.class);
        registerDaoClass(ExpressionDao.class);
        registerDaoClass(FaceDao.class);
        registerDaoClass(FaceToneDao.class);
        registerDaoClass(FilterDao.class);
        registerDaoClass(FontDao.class);
        registerDaoClass(InviteConnectionSuggestionDao.class);
        registerDaoClass(LanguageDao.class);
        registerDaoClass(LogEventsDao.class);
        registerDaoClass(PreferencesDao.class);
        registerDaoClass(ShortcutToWordDao.class);
        registerDaoClass(StickerBackgroundDao.class);
        registerDaoClass(StickerCategoryDao.class);
        registerDaoClass(StickerCharacterDao.class);
        registerDaoClass(StickerDao.class);
        registerDaoClass(StickerTextDao.class);
        registerDaoClass(StickerWigDao.class);
        registerDaoClass(SyncUpdatedDao.class);
        registerDaoClass(TemplateActorDao.class);
        registerDaoClass(TemplateDao.class);
        registerDaoClass(TemplateThemeDao.class);
        registerDaoClass(UserProfileEntityDao.class);
        registerDaoClass(WigDao.class);
    }

    public AppDatabase newSession() {
        // Session identity scope: within this session, loading the same key again returns the
        // cached object rather than a new one.
        return new AppDatabase(db, IdentityScopeType.Session, daoConfigMap);
    }

    public AppDatabase newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example None to skip entity caching.
        return new AppDatabase(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // SCHEMA_VERSION is handed to the underlying open helper, which compares it with the
            // version stored in the database file.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false, because onCreate runs only for a new database, where no table exists yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // No migration takes place: every stored row in every table is lost on an upgrade.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so tables missing from the old file don't stop the drop; onCreate
            // then builds all tables from scratch.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
