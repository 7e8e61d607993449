package typing;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * The app settings the keyboard reads while typing.
 */
public class AppSettingsProvider {
    private static final AppSettingsProvider instance = new AppSettingsProvider();

    public static AppSettingsProvider getInstance() {
        return instance;
    }

    /** The language the user picked for the app ("" until then). */
    public String getUserLanguage() {
        return BobbleApp.getInstance().getAppSettings().getUserLanguagePref().get();
    }
}
