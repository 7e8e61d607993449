/*
 * Stores sticker wigs through the application database's DAO, inserting a new row or replacing one
 * with the same key.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerWig;
import com.quadarix.bobbleapp.database.StickerWigDao;

public class StickerWigRepository {

    /**
     * The DAO is fetched again on every call instead of being cached.
     */
    public static StickerWigDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getStickerWigDao();
    }

    public static void saveWig(StickerWig wig) {
        getDao().insertOrReplace(wig);
    }
}
