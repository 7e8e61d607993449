package com.quadarix.bobbleapp.model;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.HashMap;
import java.util.List;

/**
 * A keyboard prompt from the config ("keyboardTheme" or "storyOfTheDay"), kept in the theme prompt
 * table together with its local shown state.
 */
@Entity(tableName = "theme_prompts")
public class ThemePrompts {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String type;
    public int minKBSessionCount;
    public int repeatKBSessionCount;
    public int maxCount;
    public String logoURL;
    public String textColor;
    public String backgroundColor;
    public String ctaTextColor;
    /** Texts by language code. */
    public HashMap<String, String> text;
    public HashMap<String, String> ctaText;
    public List<ImpressionTracker> impressionTrackers;
    @Embedded
    public LocalConfig localConfig = new LocalConfig();

    /**
     * How often the prompt was shown, and the keyboard session of the last showing (0: never).
     */
    public static class LocalConfig {
        public int countShown;
        public long lastShownKeyboardCount;
    }
}
