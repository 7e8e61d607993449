/*
 * Stores and reads sticker items in the app database. saveSticker and findStickerById run only
 * when the storage context exists, and both catch exceptions: saveSticker prints the stack trace,
 * while findStickerById logs it and returns null. The other methods call the DAO directly, so
 * their exceptions reach the caller. Only updateSticker stamps the update time.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerDao;
import com.quadarix.bobbleapp.database.StickerItem;

import java.util.Date;
import java.util.List;

import app.util.Utils2;
import app.util.ValueUtils;

public class StickerRepository {

    private static final String LOG_TAG = "u";

    /**
     * This method saves the given sticker to db
     *
     * @param sticker sticker to save
     */
    public static synchronized void saveSticker(StickerItem sticker) {

        try {
            if (ValueUtils.isNotNull(BobbleApp.getInstance().getStorageContext())) {
                // A null sticker is ignored without any log.
                if (ValueUtils.isNotNull(sticker)) {
                    StickerDao stickerDao = getDao();
                    stickerDao.insertOrReplace(sticker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method finds the sticker by its id in db
     *
     * @param id id of sticker
     */
    public static StickerItem findStickerById(long id) {

        StickerItem stickerItem = null;

        try {
            if (ValueUtils.isNotNull(BobbleApp.getInstance().getStorageContext())) {
                StickerDao stickerDao = getDao();
                if (ValueUtils.isNotNull(stickerDao)) {
                    // Matches on the StickerId column, not on the primary key that getStickerById
                    // uses; unique throws when more than one row matches, which lands in the catch
                    // and yields null.
                    stickerItem = stickerDao.queryBuilder().where(StickerDao.Properties.StickerId.eq(id)).unique();
                }

            }
        } catch (Exception e) {
            Utils2.logError(LOG_TAG, e);
        }

        return stickerItem;
    }

    public static void updateSticker(StickerItem sticker) {
        sticker.setUpdatedAt(new Date());
        StickerDao stickerDao = getDao();
        stickerDao.insertOrReplace(sticker);
    }

    public static List<StickerItem> getAllStickers() {
        StickerDao stickerDao = getDao();
        return stickerDao.loadAll();
    }

    public static StickerDao getDao(){
        return BobbleApp.getInstance().getAppDatabase().getStickerDao();
    }

    /**
     * Looks up by the DAO's primary key, unlike findStickerById.
     */
    public static StickerItem getStickerById(long id) {
        StickerDao stickerDao = getDao();
        return stickerDao.load(id);
    }
}
