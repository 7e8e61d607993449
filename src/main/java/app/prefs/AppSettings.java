/*
 * Singleton StateStore named "app_settings" holding typed values under the string keys below, all
 * of which are passed to the superclass constructor. Getters fall back to fixed defaults when a
 * value is absent. Setters only put a value; onContentShared is the one method here that also
 * calls save, so the count it raises is written at once.
 */
package app.prefs;

/**
 * Content and sharing settings from the config, and the sync timestamps that an upgrade resets.
 */
public class AppSettings extends StateStore {
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String LAST_FETCH_TIME = "last_fetch_time";
    private static final String LAST_SHOWN_TIME = "last_shown_time";
    private static final String LAST_UPDATE_TIME = "last_update_time";
    private static final String LAST_REFRESH_TIME = "last_refresh_time";
    private static final String MIGRATION_REQUIRED = "migration_required";
    private static final String CONTENT_SUGGESTION_FORCED = "content_suggestion_forced";
    private static final String CONTENT_SHARED_COUNT = "content_shared_count";
    private static final String VERSION_CODE = "content_version_code";
    private static final String WEBP_QUALITY = "webp_quality";
    private static final String MAX_FILE_SIZE = "max_share_file_size";

    private static AppSettings instance;

    private AppSettings() {
        super("app_settings", LAST_SYNC_TIME, LAST_FETCH_TIME, LAST_SHOWN_TIME, LAST_UPDATE_TIME, LAST_REFRESH_TIME,
                MIGRATION_REQUIRED, CONTENT_SUGGESTION_FORCED, CONTENT_SHARED_COUNT, VERSION_CODE, WEBP_QUALITY, MAX_FILE_SIZE);
    }

    /**
     * Synchronized so that two threads calling this for the first time still end up sharing one
     * instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Counts a share of any content and saves the count.
     */
    public void onContentShared() {
        // Reads the count with a default of 0, so the first share stores 1; each later call adds
        // one to the stored value.
        put(CONTENT_SHARED_COUNT, getInt(CONTENT_SHARED_COUNT, 0) + 1);
        save();
    }

    public void setLastSyncTime(long time) {
        put(LAST_SYNC_TIME, time);
    }

    public void setLastFetchTime(long time) {
        put(LAST_FETCH_TIME, time);
    }

    public void setLastShownTime(long time) {
        put(LAST_SHOWN_TIME, time);
    }

    public void setLastUpdateTime(long time) {
        put(LAST_UPDATE_TIME, time);
    }

    public void setLastRefreshTime(long time) {
        put(LAST_REFRESH_TIME, time);
    }

    public void setMigrationRequired(boolean required) {
        put(MIGRATION_REQUIRED, required);
    }

    public boolean isContentSuggestionForced() {
        // False until a config or caller sets it.
        return getBoolean(CONTENT_SUGGESTION_FORCED, false);
    }

    public void setContentSuggestionForced(boolean forced) {
        put(CONTENT_SUGGESTION_FORCED, forced);
    }

    public int getVersionCode() {
        // 0 means no version code has been stored yet.
        return getInt(VERSION_CODE, 0);
    }

    public int getWebpQuality() {
        // Defaults to 80 when no quality has been set.
        return getInt(WEBP_QUALITY, 80);
    }

    /**
     * Files of this size in bytes or more are not shared.
     */
    public int getMaxFileSize() {
        // The default is 5 * 1024 * 1024 = 5,242,880 bytes, which is 5 MiB.
        return getInt(MAX_FILE_SIZE, 5 * 1024 * 1024);
    }
}
