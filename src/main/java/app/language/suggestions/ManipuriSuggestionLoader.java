package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Manipuri layouts. */
class ManipuriSuggestionLoader extends ScriptSuggestionLoader {
    private static final ManipuriSuggestionLoader instance = new ManipuriSuggestionLoader();

    static ManipuriSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
