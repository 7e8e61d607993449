/*
 * Gives static access to stored fonts through the application database's DAO. Fonts can be looked
 * up by name, saved with insert-or-replace, listed, or removed as an entity.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.FontDao;
import com.quadarix.bobbleapp.database.FontRecord;

import java.util.List;

public class FontRepository {

    public static FontDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getFontDao();
    }

    public static FontRecord findByName(String name) {
        // Matches on the name property, not on the row key. Returns null when no font has this
        // name, and only the first match when several do.
        List<FontRecord> fonts = getDao().queryBuilder().where(FontDao.Properties.Name.eq(name)).limit(1).list();
        return fonts.isEmpty() ? null : fonts.get(0);
    }

    public static void save(FontRecord font) {
        getDao().insertOrReplace(font);
    }

    public static List<FontRecord> getAll() {
        return getDao().loadAll();
    }

    public static void remove(FontRecord font) {
        getDao().delete(font);
    }
}
