package app.language.suggestions;

import android.content.Context;

/** The letter suggestions of the Assamese layouts. */
class AssameseSuggestionLoader extends ScriptSuggestionLoader {
    private static final AssameseSuggestionLoader instance = new AssameseSuggestionLoader();

    static AssameseSuggestionLoader getInstance(Context context) {
        return instance;
    }
}
