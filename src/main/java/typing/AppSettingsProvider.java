package typing;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * The keyboard's typing state: the text of the field being edited, kept up to date by the keyboard,
 * and the app settings it reads while typing.
 */
public class AppSettingsProvider {
    private static final AppSettingsProvider instance = new AppSettingsProvider();

    public String inputText;

    public static AppSettingsProvider getInstance() {
        return instance;
    }

    /** The language the user picked for the app ("" until then). */
    public String getUserLanguage() {
        return BobbleApp.getInstance().getAppSettings().getUserLanguagePref().get();
    }
}
