/*
 * Saves wig records through the application database's DAO with insert-or-replace semantics.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.WigDao;
import com.quadarix.bobbleapp.database.WigRecord;

public class WigRepository {

    public static WigDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getWigDao();
    }

    public static void save(WigRecord wig) {
        getDao().insertOrReplace(wig);
    }
}
