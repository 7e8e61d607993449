package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.BobbleApp;

/** Opens the greenDAO database "BobbleDb.db" in the app's storage context and holds its session. */
public class DatabaseManager {

    public static final String DATABASE_NAME = "BobbleDb.db";

    private static DatabaseManager instance;

    private DaoMaster daoMaster;
    private AppDatabase database;

    private DatabaseManager() {
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /** Opens the database on first call; each call starts a fresh session with an empty entity cache. */
    public synchronized void init() {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(BobbleApp.getInstance().getStorageContext(), DATABASE_NAME) {
            };
            daoMaster = new DaoMaster(helper.getWritableDb());
        }
        database = daoMaster.newSession();
    }

    public synchronized AppDatabase getDatabase() {
        if (database == null) {
            init();
        }
        return database;
    }
}
