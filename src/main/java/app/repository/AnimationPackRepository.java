/*
 * Static helpers over the animation pack table, each fetching the DAO from the app database.
 * savePack() looks up an unsaved pack by its pack id and adopts the stored row's id.
 * insertOrReplace() then overwrites that row instead of adding a second one for the same pack.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationPackRecord;
import com.quadarix.bobbleapp.database.BobbleAnimationPackDao;

import java.util.List;

/** Stored animation packs, one row per pack id. */
public class AnimationPackRepository {

    private static final AnimationPackRepository instance = new AnimationPackRepository();

    public static AnimationPackRepository getInstance() {
        return instance;
    }

    public static BobbleAnimationPackDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getBobbleAnimationPackDao();
    }

    public static List<AnimationPackRecord> getAllPacks() {
        return getDao().loadAll();
    }

    public static AnimationPackRecord findById(long packId) {
        // unique() gives null when no row matches the pack id.
        return getDao().queryBuilder().where(BobbleAnimationPackDao.Properties.PackId.eq(packId)).unique();
    }

    /**
     * A pack already stored under the same pack id is replaced.
     */
    public static void savePack(AnimationPackRecord pack) {
        // A pack that already has a row id is written as it is, without the lookup.
        if (pack.getId() == null) {
            AnimationPackRecord stored = findById(pack.getPackId());
            if (stored != null) {
                pack.setId(stored.getId());
            }
        }
        getDao().insertOrReplace(pack);
    }

    public static void delete(long id) {
        // Takes the row id, not the pack id.
        getDao().deleteByKey(id);
    }
}
