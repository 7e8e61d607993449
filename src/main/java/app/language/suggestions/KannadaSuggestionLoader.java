package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Kannada layouts. */
class KannadaSuggestionLoader extends ScriptSuggestionLoader {
    private static final KannadaSuggestionLoader instance = new KannadaSuggestionLoader();

    static KannadaSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
