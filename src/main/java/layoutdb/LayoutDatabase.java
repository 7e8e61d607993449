package layoutdb;

import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.LayoutsDao;

/** The layouts table of BobbleRoomDB. */
public final class LayoutDatabase {

    private LayoutDatabase() {
    }

    public static LayoutsDao getDao() {
        return BobbleRoomDB.Companion.getDatabase().layoutsDao();
    }

    /**
     * Empties the layouts table, so the layouts are stored afresh.
     */
    public static void reset() {
        getDao().clear();
    }
}
