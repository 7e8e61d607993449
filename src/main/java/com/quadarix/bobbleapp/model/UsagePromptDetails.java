package com.quadarix.bobbleapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign prompt shown when the typed text contains one of its keywords, with its show limits.
 */
public class UsagePromptDetails {
    private List<String> keywords = new ArrayList<>();
    private int maxCount;
    private int dailyMaxCount;
    private int repeatSessionCount;

    public List<String> getKeywords() {
        return keywords;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getDailyMaxCount() {
        return dailyMaxCount;
    }

    public int getRepeatSessionCount() {
        return repeatSessionCount;
    }
}
