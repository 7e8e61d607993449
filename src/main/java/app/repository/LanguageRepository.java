/*
 * Reads and clears stored language rows through the DAO fetched from the application database on
 * each call.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.LanguageDao;
import com.quadarix.bobbleapp.database.LanguageRecord;

import java.util.List;

/** Legacy downloaded languages, kept until their files are merged into the layouts. */
public class LanguageRepository {

    public static LanguageDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getLanguageDao();
    }

    public static List<LanguageRecord> getAllLanguages() {
        return getDao().loadAll();
    }

    public static LanguageRecord getLanguage(long languageId) {
        // Filters on the languageId property rather than the row key. Returns null when nothing
        // matches, and the first row when several match.
        List<LanguageRecord> languages = getDao().queryBuilder().where(LanguageDao.Properties.LanguageId.eq(languageId)).limit(1).list();
        return languages.isEmpty() ? null : languages.get(0);
    }

    public static void clearLanguages() {
        // Removes every stored language row in one call.
        getDao().deleteAll();
    }
}
