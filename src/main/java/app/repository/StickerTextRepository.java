/*
 * Saves and loads sticker texts by id in the app database; saving sets the update time to now
 * before inserting the row or replacing one with the same key.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerTextDao;
import com.quadarix.bobbleapp.database.StickerText;

import java.util.Date;

public class StickerTextRepository {

    public static void saveText(StickerText text) {
        text.setUpdatedAt(new Date());
        StickerTextDao textDao = getDao();
        textDao.insertOrReplace(text);
    }

    public static StickerTextDao getDao(){
        return BobbleApp.getInstance().getAppDatabase().getStickerTextDao();
    }

    public static StickerText getText(long id) {
        StickerTextDao textDao = getDao();
        return textDao.load(id);
    }
}
