package com.android.inputmethod.keyboard.clipboard.model;

import java.util.List;

/** The user's text shortcuts and clips, as the shortcuts API sends and takes them. */
public class KeyboardShortcutsModel {
    public List<Shortcut> shortcuts;
    public List<String> clips;

    public static class Shortcut {
        public String shortcut;
        public String word;
    }
}
