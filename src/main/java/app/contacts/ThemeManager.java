/*
 * Works out which keyboard theme is in use from the selected id stored in preferences, searching
 * the user's stored themes first and then the built-in ones. Both lists are read and parsed on
 * every call, with nothing cached. applyCustomTheme only stores the id, and the next
 * getCurrentTheme call picks it up. The FeatureSubscriptions object lives as long as the
 * singleton.
 */
package app.contacts;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.model.themeFeatureSubscriptions.FeatureSubscriptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import app.prefs.BobblePreferences;
import app.util.Utils2;
import app.util.ValueUtils;

/**
 * The keyboard themes: the user's stored themes, the built-in colour themes shipped with the app,
 * and which of them is selected.
 */
public class ThemeManager {

    private static ThemeManager instance;
    private final FeatureSubscriptions subscriptions = new FeatureSubscriptions();

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /** The built-in colour themes as a JSON array (res/raw/core_themes.json). */
    public static String getThemesJson(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.core_themes);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "[]";
        } catch (IOException e) {
            Utils2.logError("ThemeManager", e);
            return "[]";
        }
    }

    /** The selected theme among the stored and built-in ones; the first built-in theme when none matches. */
    public Theme getCurrentTheme() {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();
        int selected = prefs.themeIdSelected().get();
        // A stored theme wins over a built-in theme with the same id.
        Theme theme = find(parse(prefs.themesJson().get()), selected);
        if (theme == null) {
            List<Theme> builtIn = parse(getThemesJson(BobbleApp.getInstance()));
            theme = find(builtIn, selected);
            if (theme == null) {
                // For example, a selected id of 7 found in neither list gives the first built-in
                // theme, and with no built-in themes a blank Theme, so the result is never null.
                theme = builtIn.isEmpty() ? new Theme() : builtIn.get(0);
            }
        }
        return theme;
    }

    public FeatureSubscriptions getSubscriptions() {
        return subscriptions;
    }

    public boolean isLightTheme() {
        return getCurrentTheme().isLightTheme();
    }

    public void applyCustomTheme(Context context, int themeId) {
        BobbleApp.getInstance().getAppSettings().themeIdSelected().set(themeId);
    }

    private static Theme find(List<Theme> themes, int themeId) {
        for (Theme theme : themes) {
            // With duplicate ids, the first match in list order wins.
            if (theme.getThemeId() == themeId) {
                return theme;
            }
        }
        return null;
    }

    private static List<Theme> parse(String json) {
        List<Theme> themes = null;
        // Blank text, malformed JSON or a JSON null all give an empty list, never null; parse
        // errors are only logged.
        if (ValueUtils.isNotBlank(json)) {
            try {
                themes = BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<List<Theme>>() {}.getType());
            } catch (RuntimeException e) {
                Utils2.logError("ThemeManager", e);
            }
        }
        return themes == null ? java.util.Collections.<Theme>emptyList() : themes;
    }
}
