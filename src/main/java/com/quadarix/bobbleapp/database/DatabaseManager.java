package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.BobbleApp;

import org.greenrobot.greendao.database.Database;

/** Opens the greenDAO database "BobbleDb.db" in the app's storage context and holds its session. */
public class DatabaseManager {

    public static final String DATABASE_NAME = "BobbleDb.db";

    /** Pushes on, cloud sync off, no client access token yet. */
    private static final String[][] DEFAULT_PREFERENCES = {
            {"notification_on_off", "true"},
            {"enable_cloud_sync", "false"},
            {"client_access_token", ""},
            {"last_time_client_access_token_generated", "0"}};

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
                /** Creates the tables and the preference rows that pushes and sign-in read. */
                @Override
                public void onCreate(Database db) {
                    super.onCreate(db);
                    for (String[] row : DEFAULT_PREFERENCES) {
                        db.execSQL("INSERT INTO PREFERENCES (KEY, VALUE) VALUES (?, ?)", row);
                    }
                }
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
