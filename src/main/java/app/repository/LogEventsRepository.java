/*
 * Hands out the log-events DAO from the app database, logging any exception and returning null in
 * that case instead of throwing.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.LogEventsDao;

import app.util.Utils2;

public class LogEventsRepository {

    public static LogEventsDao getDao() {
        LogEventsDao dao = null;
        try {
            dao = BobbleApp.getInstance().getAppDatabase().getLogEventsDao();
        } catch (Exception e) {
            Utils2.logError("LogEventsRepository", e);
        }
        return dao;
    }
}
