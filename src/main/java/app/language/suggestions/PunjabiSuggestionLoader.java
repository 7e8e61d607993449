package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Punjabi layouts. */
class PunjabiSuggestionLoader extends ScriptSuggestionLoader {
    private static final PunjabiSuggestionLoader instance = new PunjabiSuggestionLoader();

    static PunjabiSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
