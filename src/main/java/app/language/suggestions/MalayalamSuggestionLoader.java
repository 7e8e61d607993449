package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Malayalam layouts. */
class MalayalamSuggestionLoader extends ScriptSuggestionLoader {
    private static final MalayalamSuggestionLoader instance = new MalayalamSuggestionLoader();

    static MalayalamSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
