/*
 * Loads a stored filter by its primary key through the DAO that is taken from the application
 * database on each call.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.FilterDao;
import com.quadarix.bobbleapp.database.FilterRecord;

public class FilterRepository {

    public static FilterDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getFilterDao();
    }

    public static FilterRecord getFilter(long id) {
        return getDao().load(id);
    }
}
