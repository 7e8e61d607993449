package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Gujarati layouts. */
class GujaratiSuggestionLoader extends ScriptSuggestionLoader {
    private static final GujaratiSuggestionLoader instance = new GujaratiSuggestionLoader();

    static GujaratiSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
