package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Santali layouts. */
class SantaliSuggestionLoader extends ScriptSuggestionLoader {
    private static final SantaliSuggestionLoader instance = new SantaliSuggestionLoader();

    static SantaliSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
