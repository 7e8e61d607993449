/*
 * Holds one row of the SHORTCUT_TO_WORD table: a nullable row id plus a shortcut string and a word
 * string, either of which may be null, mapped column by column by ShortcutToWordDao.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "SHORTCUT_TO_WORD". */
public class ShortcutToWord {

    private Long id;
    private String shortcut;
    private String word;

    public ShortcutToWord() {
    }

    public ShortcutToWord(Long id, String shortcut, String word) {
        this.id = id;
        this.shortcut = shortcut;
        this.word = word;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
