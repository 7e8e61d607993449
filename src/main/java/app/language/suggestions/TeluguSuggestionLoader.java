/*
 * Gives the Telugu layouts the shared vowel-sign hints through a single instance, adding a shorter
 * prepare that supplies the language code itself.
 */
package app.language.suggestions;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;

import java.util.List;

/** The letter suggestions of the Telugu layouts. */
class TeluguSuggestionLoader extends ScriptSuggestionLoader {
    private static final TeluguSuggestionLoader instance = new TeluguSuggestionLoader();

    static TeluguSuggestionLoader getInstance(Context context) {
        return instance;
    }

    /**
     * Fills in "te" and calls the full prepare, which keeps only the word, keys and view for the
     * following load.
     */
    ScriptSuggestionLoader prepare(String word, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView) {
        return prepare(word, context, keys, keyboard, keyboardView, "te");
    }
}
