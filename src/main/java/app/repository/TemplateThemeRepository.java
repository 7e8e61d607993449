package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.TemplateThemeDao;
import com.quadarix.bobbleapp.database.TemplateTheme;

public class TemplateThemeRepository {

    public static TemplateThemeDao getDao() {
        // No null check: a missing database throws. Unlike other saves, saveTheme sets no
        // timestamp.
        return BobbleApp.getInstance().getAppDatabase().getTemplateThemeDao();
    }

    public static TemplateTheme getTheme(long id) {
        return getDao().load(id);
    }

    public static void saveTheme(TemplateTheme theme) {
        getDao().insertOrReplace(theme);
    }
}
