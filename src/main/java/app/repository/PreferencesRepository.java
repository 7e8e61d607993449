package app.repository;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Preference;
import com.quadarix.bobbleapp.database.PreferencesDao;

import app.util.ValueUtils;

public class PreferencesRepository {

    /**
     * No try/catch here, so exceptions from the application instance propagate. Null is returned
     * when the storage context or database is missing.
     */
    public static PreferencesDao getDao() {
        PreferencesDao preferencesDao = null;
        if ((BobbleApp.getInstance().getStorageContext() != null)
                && (BobbleApp.getInstance().getAppDatabase() != null)) {
            preferencesDao = BobbleApp.getInstance().getAppDatabase().getPreferencesDao();
        }
        return preferencesDao;
    }

    /**
     * This function is used to fetch preference for the passed key value from db
     *
     * @param context Context (not used)
     * @param key     Key which can differentiate between different preference
     * @return preference in db
     */
    public static Preference getPreference(Context context, String key) {
        Preference preference;
        PreferencesDao preferencesDao = getDao();
        // A missing DAO gives null, so callers must null-check the returned preference.
        if (ValueUtils.isNotNull(preferencesDao)) {
            preference = preferencesDao.load(key);
        } else {
            preference = null;
        }
        return preference;
    }

    /**
     * This function is used to save the given preference to db
     *
     * @param preference preference to store in db
     */
    public static void savePreference(Preference preference) {
        PreferencesDao preferencesDao = getDao();
        // Without a DAO the preference is silently not written.
        if (ValueUtils.isNotNull(preferencesDao)) {
            preferencesDao.insertOrReplace(preference);
        }
    }
}
