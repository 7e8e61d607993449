/*
 * Static helpers that reach the accessory table through the app database's DAO, fetched afresh on
 * each call; save() inserts a record or replaces the row with the same key.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AccessoryDao;
import com.quadarix.bobbleapp.database.AccessoryRecord;

public class AccessoryRepository {

    public static AccessoryDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getAccessoryDao();
    }

    public static void save(AccessoryRecord accessory) {
        getDao().insertOrReplace(accessory);
    }
}
