package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Tamil layouts. */
class TamilSuggestionLoader extends ScriptSuggestionLoader {
    private static final TamilSuggestionLoader instance = new TamilSuggestionLoader();

    static TamilSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
