/*
 * Reads and writes a few character and profile flags in the character_store file, through one
 * editor made with the store. Each setter puts its value and applies it straight away, unlike the
 * stores that stage changes until apply().
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Character and profile state of the user. Every setter applies at once.
 */
public class CharacterStore {
    private static CharacterStore instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private CharacterStore() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "character_store", Context.MODE_PRIVATE);
        // One editor is kept for the store's whole life. Each setter applies it at once, so no
        // staged edits build up between calls.
        editor = prefs.edit();
    }

    public static synchronized CharacterStore getInstance() {
        if (instance == null) {
            instance = new CharacterStore();
        }
        return instance;
    }

    /**
     * True while a character shared with the user waits to be opened.
     */
    public boolean hasPendingCharacter() {
        // Reads false while the key is absent.
        return prefs.getBoolean("pending_character", false);
    }

    public boolean isCharacterEnabled() {
        // Defaults to true, so the character counts as enabled until a false is stored.
        return prefs.getBoolean("character_enabled", true);
    }

    public void setUpdatePending(boolean pending) {
        editor.putBoolean("update_pending", pending).apply();
    }

    public void setProfileImagePath(String path) {
        editor.putString("profile_image_path", path).apply();
    }

    public void setOnboardingLanguagesSelected(boolean selected) {
        editor.putBoolean("onboarding_languages_selected", selected).apply();
    }
}
