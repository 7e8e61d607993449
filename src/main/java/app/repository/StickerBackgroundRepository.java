/*
 * Saves and loads sticker backgrounds by id in the app database; saving stamps the current time as
 * the update time before insertOrReplace overwrites any row with the same key.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerBackground;
import com.quadarix.bobbleapp.database.StickerBackgroundDao;

import java.util.Date;

public class StickerBackgroundRepository {

    public static void saveBackground(StickerBackground background) {
        background.setUpdatedAt(new Date());
        StickerBackgroundDao dao = getDao();
        dao.insertOrReplace(background);
    }

    public static StickerBackgroundDao getDao(){
       return BobbleApp.getInstance().getAppDatabase().getStickerBackgroundDao();
    }

    public static StickerBackground getBackground(long id) {
        StickerBackgroundDao dao = getDao();
        return dao.load(id);
    }
}
