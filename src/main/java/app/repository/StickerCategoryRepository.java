/*
 * Reads and writes sticker categories in the app database; when the database is absent, methods do
 * nothing, return null, or return an empty list.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AppDatabase;
import com.quadarix.bobbleapp.database.StickerCategoryDao;
import com.quadarix.bobbleapp.database.StickerCategory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

@Deprecated
public class StickerCategoryRepository {
    public static void saveCategory(StickerCategory category) {
        // getDao is called twice here, and each call fetches the DAO again from the app database.
        if (getDao() != null) {
            getDao().insertOrReplace(category);
        }
    }

    /**
     * Loads the category first because delete takes the entity, so an unknown id leaves the table
     * unchanged.
     */
    public static void deleteCategory(long id) {
        StickerCategory category = getCategory(id);
        AbstractDao dao = getDao();
        if ((dao != null) && (category != null )) {
            dao.delete(category);
        }
    }

    public static StickerCategoryDao getDao() {
        AppDatabase databse = BobbleApp.getInstance().getAppDatabase();

        if(databse == null){
            return null;
        }
        return databse.getStickerCategoryDao();
    }

    public static StickerCategory getCategory(long id) {
        if (getDao() != null) {
            return getDao().load(id);
        }
        return null;
    }

    public static List<StickerCategory> getAllCategories() {
        if (getDao() != null) {
            return getDao().loadAll();
        }
        // Gives an empty list instead of null when the database is missing, so callers can iterate
        // the result without a null check.
        return new ArrayList<>();
    }

}
