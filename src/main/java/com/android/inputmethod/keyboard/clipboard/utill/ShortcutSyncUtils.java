/*
 * Merges synced data into local storage and exports it as JSON. setShortcuts adds only shortcut
 * keys and clip texts not already present, and appends new clips after the local ones.
 * getShortcutsJSON reads both stores into a KeyboardShortcutsModel and serializes it with Gson.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.database.ShortcutToWord;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.repository.ShortcutRepository;

/** Moves the text shortcuts (ShortcutRepository) and clips (ClipboardPrefs) to and from the sync form. */
public final class ShortcutSyncUtils {

    private ShortcutSyncUtils() {
    }

    /** Stores the synced shortcuts and clips that are not stored yet; the clips go after the local ones. */
    public static void setShortcuts(KeyboardShortcutsModel model) {
        // Shortcut keys already stored; new keys are added to the set as they are written.
        Set<String> stored = new HashSet<>();
        for (ShortcutToWord shortcut : shortcuts()) {
            stored.add(shortcut.getShortcut());
        }
        if (model.shortcuts != null) {
            for (KeyboardShortcutsModel.Shortcut shortcut : model.shortcuts) {
                // add returns false for a key that is already stored or appeared earlier in this
                // model, so the first occurrence wins and a stored word is kept. For example, with
                // "brb" stored and the model holding brb→x, omw→y and omw→z, only omw→y is added.
                if (stored.add(shortcut.shortcut)) {
                    ShortcutRepository.getInstance().addShortcut(shortcut.shortcut, shortcut.word);
                }
            }
        }
        if (model.clips != null) {
            // Copied into an ArrayList so synced clips can be appended.
            List<ClipboardPrefs.Clip> clips = new ArrayList<>(ClipboardPrefs.getInstance().getClips());
            Set<String> kept = new HashSet<>();
            for (ClipboardPrefs.Clip clip : clips) {
                kept.add(clip.getText());
            }
            for (String text : model.clips) {
                if (kept.add(text)) {
                    // Synced clips are stamped with the current time, so Clipboard's age cutoff
                    // counts from the sync.
                    clips.add(new ClipboardPrefs.Clip(text, System.currentTimeMillis()));
                }
            }
            ClipboardPrefs.getInstance().setClips(clips);
        }
    }

    /** The stored shortcuts and clips; each list is left out when empty. */
    public static JSONObject getShortcutsJSON() {
        KeyboardShortcutsModel model = new KeyboardShortcutsModel();
        model.shortcuts = new ArrayList<>();
        for (ShortcutToWord stored : shortcuts()) {
            KeyboardShortcutsModel.Shortcut shortcut = new KeyboardShortcutsModel.Shortcut();
            shortcut.shortcut = stored.getShortcut();
            shortcut.word = stored.getWord();
            model.shortcuts.add(shortcut);
        }
        model.clips = new ArrayList<>();
        for (ClipboardPrefs.Clip clip : ClipboardPrefs.getInstance().getClips()) {
            model.clips.add(clip.getText());
        }
        // Empty lists become null so that Gson leaves those fields out of the JSON.
        model.shortcuts = model.shortcuts.isEmpty() ? null : model.shortcuts;
        model.clips = model.clips.isEmpty() ? null : model.clips;
        try {
            return new JSONObject(new Gson().toJson(model));
        } catch (JSONException e) {
            // If the JSON cannot be parsed back, an empty object is returned.
            return new JSONObject();
        }
    }

    private static List<ShortcutToWord> shortcuts() {
        List<ShortcutToWord> shortcuts = ShortcutRepository.getInstance().loadShortcuts();
        // A null load is treated as no shortcuts.
        return shortcuts != null ? shortcuts : new ArrayList<ShortcutToWord>();
    }
}
