package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Odia layouts. */
class OdiaSuggestionLoader extends ScriptSuggestionLoader {
    private static final OdiaSuggestionLoader instance = new OdiaSuggestionLoader();

    static OdiaSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
