package com.quadarix.bobbleapp.stats.ModelClasses;

import java.util.Map;

/**
 * One card of the stats strip: its type ("year_review", "mood_index", "cloud_login",
 * "user_profile"), title and description by language code, and background image.
 */
public class ExpressionStatCard {
    private String type;
    private Map<String, String> title;
    private Map<String, String> description;
    private String backgroundImageURL;

    public String getType() {
        return type;
    }

    public Map<String, String> getTitle() {
        return title;
    }

    public Map<String, String> getDescription() {
        return description;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }
}
