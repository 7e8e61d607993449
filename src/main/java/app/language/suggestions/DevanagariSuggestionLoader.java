package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Devanagari layouts, whose signs are the matras. */
class DevanagariSuggestionLoader extends ScriptSuggestionLoader {
    private static final DevanagariSuggestionLoader instance = new DevanagariSuggestionLoader();

    static DevanagariSuggestionLoader getInstance(Context context) {
        return instance;
    }

    @Override
    boolean isSign(int codePoint) {
        return LanguageSuggestionLoader.MatraUtils.isMatra(codePoint);
    }
}
