package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Bengali layouts. */
class BengaliSuggestionLoader extends ScriptSuggestionLoader {
    private static final BengaliSuggestionLoader instance = new BengaliSuggestionLoader();

    static BengaliSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
