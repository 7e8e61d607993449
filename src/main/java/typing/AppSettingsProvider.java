package typing;

/**
 * The keyboard's typing state: the text of the field being edited, kept up to date by the keyboard.
 */
public class AppSettingsProvider {
    private static final AppSettingsProvider instance = new AppSettingsProvider();

    public String inputText;

    public static AppSettingsProvider getInstance() {
        return instance;
    }
}
