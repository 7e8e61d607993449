package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Sinhala layouts. */
class SinhalaSuggestionLoader extends ScriptSuggestionLoader {
    private static final SinhalaSuggestionLoader instance = new SinhalaSuggestionLoader();

    static SinhalaSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
