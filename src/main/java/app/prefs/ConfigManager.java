/*
 * Holds config switches and the cricket live-score schedule in the config_manager file. Getters
 * read prefs directly, while setters only put into the one shared editor. A getter therefore
 * returns the old value until apply() commits the staged changes.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.concurrent.TimeUnit;

/**
 * Feature switches from the config and the cricket live-score schedule. Setters only stage their
 * change; apply() commits it.
 */
public class ConfigManager {
    /**
     * Created when the class loads, so BobbleApp.getInstance() must already return the app at that
     * point; getInstance just hands back this field.
     */
    public static final ConfigManager instance = new ConfigManager();
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private ConfigManager() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "config_manager", Context.MODE_PRIVATE);
        // Edits put through this editor accumulate across setters until apply() is called.
        editor = prefs.edit();
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public void apply() {
        editor.apply();
    }

    public boolean isPromptsDisabled() {
        return prefs.getBoolean("prompts_disabled", false);
    }

    public boolean isTopBarEnabled() {
        return prefs.getBoolean("top_bar_enabled", true);
    }

    public void setCricketSubscribed(boolean subscribed) {
        editor.putBoolean("cricket_subscribed", subscribed);
    }

    public void setCricketTeamId(String teamId) {
        editor.putString("cricket_team_id", teamId);
    }

    public void setLiveScoreChecked(boolean checked) {
        editor.putBoolean("live_score_checked", checked);
    }

    public long getNextMatchStartTime() {
        return prefs.getLong("next_match_start_time", 0L);
    }

    public void setNextMatchStartTime(long time) {
        editor.putLong("next_match_start_time", time);
    }

    /**
     * How long before the next match the instant score is fetched, in milliseconds.
     */
    public long getInstantScoreLeadTime() {
        // With nothing stored, 15 minutes gives 900000 ms.
        return prefs.getLong("instant_score_lead_time", TimeUnit.MINUTES.toMillis(15));
    }

    public String getScheduledMatchesJson() {
        // Reads an empty string while no schedule is stored.
        return prefs.getString("scheduled_matches_json", "");
    }

    public void setScheduledMatchesJson(String json) {
        editor.putString("scheduled_matches_json", json);
    }

    /**
     * How long before a scheduled match its score is shown, in seconds.
     */
    public long getScheduledMatchLeadSeconds() {
        // Unlike getInstantScoreLeadTime, this value is in seconds: the default 600 is ten
        // minutes.
        return prefs.getLong("scheduled_match_lead_seconds", 600L);
    }
}
