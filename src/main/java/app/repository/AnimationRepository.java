/*
 * Static helpers over the animation table: the DAO comes from the app database on each call,
 * save() inserts or replaces by key, and getAllAnimations() loads every row.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobbleapp.database.BobbleAnimationDao;

import java.util.List;

public class AnimationRepository {

    public static BobbleAnimationDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getBobbleAnimationDao();
    }

    public static void save(AnimationRecord animation) {
        getDao().insertOrReplace(animation);
    }

    public static List<AnimationRecord> getAllAnimations() {
        return getDao().loadAll();
    }
}
