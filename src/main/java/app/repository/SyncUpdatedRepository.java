/*
 * Gives the sync-updated DAO from the app database, or null when no database exists; unlike most
 * sibling repositories, it does not check the storage context.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.SyncUpdatedDao;

public class SyncUpdatedRepository {
    public static SyncUpdatedDao getSyncUpdatedDao() {
        SyncUpdatedDao syncUpdatedDao = null;
        if (BobbleApp.getInstance().getAppDatabase() != null) {
            syncUpdatedDao = BobbleApp.getInstance().getAppDatabase().getSyncUpdatedDao();
        }
        return syncUpdatedDao;
    }
}
