package app.language.suggestions;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;

import java.util.List;

import typing.AppSettingsProvider;

/**
 * The shared part of the per-script letter suggestion loaders. When the text before the cursor
 * ends in a letter, each vowel-sign key of the layout hints that letter joined with its sign; else
 * (no word, or the user's language in its place) the hints are cleared.
 */
abstract class ScriptSuggestionLoader {
    private String word;
    private List<Key> keys;
    private MainKeyboardView keyboardView;

    ScriptSuggestionLoader prepare(String word, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView, String languageCode) {
        this.word = word;
        this.keys = keys;
        this.keyboardView = keyboardView;
        return this;
    }

    void load() {
        String letter = null;
        if (word != null && !word.isEmpty() && !word.equals(AppSettingsProvider.getInstance().getUserLanguage())) {
            int last = word.codePointBefore(word.length());
            if (Character.isLetter(last)) {
                letter = new String(Character.toChars(last));
            }
        }
        for (Key key : keys) {
            if (key != null && key.getLabel() != null && !key.getLabel().isEmpty() && isSign(key.getLabel().codePointAt(0))) {
                key.setHintLabel(letter == null ? null : letter + key.getLabel());
            }
        }
        if (keyboardView != null) {
            keyboardView.invalidate();
        }
    }

    /** The script's vowel signs and other marks that join a letter. */
    boolean isSign(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK;
    }
}
