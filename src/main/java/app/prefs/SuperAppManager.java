/*
 * Reads, from its own preferences file, which keyboard prompts and features are blocked and
 * whether onboarding is complete; each reads false while unset. All writes go through one editor,
 * made in the constructor and kept for the life of the instance. setRefreshRequired() only stages
 * the flag, and refresh() applies whatever that editor holds.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Which keyboard prompts the super app blocks, and whether its views need a refresh.
 */
public class SuperAppManager {
    private static SuperAppManager instance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private SuperAppManager() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "super_app_manager", Context.MODE_PRIVATE);
        // Every write shares this one editor, so staged changes collect here until refresh(); the
        // lint warning about an uncommitted editor is suppressed for this reason.
        editor = prefs.edit();
    }

    public static synchronized SuperAppManager getInstance() {
        if (instance == null) {
            instance = new SuperAppManager();
        }
        return instance;
    }

    public boolean isSmartShortcutsBlocked() {
        return prefs.getBoolean("smart_shortcuts_blocked", false);
    }

    public boolean isSuperAppBlocked() {
        return prefs.getBoolean("super_app_blocked", false);
    }

    public boolean isCustomiseBlocked() {
        return prefs.getBoolean("customise_blocked", false);
    }

    public boolean isSeltedorBlocked() {
        return prefs.getBoolean("seltedor_blocked", false);
    }

    public boolean isExpressionBlocked() {
        return prefs.getBoolean("expression_blocked", false);
    }

    public boolean isYearlyReviewBlocked() {
        return prefs.getBoolean("yearly_review_blocked", false);
    }

    public boolean isStoryBlocked() {
        return prefs.getBoolean("story_blocked", false);
    }

    public boolean isOnboardingComplete() {
        return prefs.getBoolean("onboarding_complete", false);
    }

    public void setRefreshRequired(boolean required) {
        // Readers of prefs do not see this until refresh() applies the editor.
        editor.putBoolean("refresh_required", required);
    }

    /**
     * Commits the staged refresh flag.
     */
    public void refresh() {
        editor.apply();
    }
}
