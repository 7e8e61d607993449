package app.prefs;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.Set;
import java.util.UUID;

/**
 * App-wide state: client credentials, the cached config, storage directories and a few flags.
 * The state id is created on the first save, so a saved store is never migrated again.
 */
public class AppStorage extends StateStore {
    private static final String STATE_ID = "state_id";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String CACHED_CONFIG = "cached_config";
    private static final String APP_VERSION = "app_version";
    private static final String ANALYTICS_ENABLED = "analytics_enabled";
    private static final String PRELOADED = "preloaded";
    private static final String KEYBOARD_DIRECTORY = "keyboard_directory";
    private static final String KEYBOARD_RESOURCE_DIRECTORY = "keyboard_resource_directory";
    private static final String PICTURES_DIRECTORY = "pictures_directory";
    private static final String SELTEDOR_DISMISSED = "seltedor_dismissed";
    private static final String MARKET_PACKAGES = "market_packages";
    private static final String FORCE_UPDATE = "force_update";

    private static AppStorage instance;

    private AppStorage() {
        super("app_storage", CLIENT_ID, CLIENT_SECRET, CACHED_CONFIG, APP_VERSION, ANALYTICS_ENABLED, PRELOADED,
                KEYBOARD_DIRECTORY, KEYBOARD_RESOURCE_DIRECTORY, PICTURES_DIRECTORY, SELTEDOR_DISMISSED, MARKET_PACKAGES);
    }

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage();
        }
        return instance;
    }

    @Override
    public synchronized void save() {
        if (getString(STATE_ID, "").isEmpty()) {
            put(STATE_ID, UUID.randomUUID().toString());
        }
        super.save();
    }

    public String getStateId() {
        return getString(STATE_ID, "");
    }

    public String getClientId() {
        return getString(CLIENT_ID, "");
    }

    public void setClientId(String clientId) {
        put(CLIENT_ID, clientId);
    }

    public void setClientSecret(String clientSecret) {
        put(CLIENT_SECRET, clientSecret);
    }

    public void setCachedConfig(String cachedConfig) {
        put(CACHED_CONFIG, cachedConfig);
    }

    public void setAppVersion(int appVersion) {
        put(APP_VERSION, appVersion);
    }

    public boolean isAnalyticsEnabled() {
        return getBoolean(ANALYTICS_ENABLED, false);
    }

    public void setAnalyticsEnabled(boolean enabled) {
        put(ANALYTICS_ENABLED, enabled);
    }

    public void setPreloaded(boolean preloaded) {
        put(PRELOADED, preloaded);
    }

    /** Whether the app came installed with the device (a preload build or a system app). */
    public boolean isPreBundled() {
        return getBoolean(PRELOADED, false);
    }

    /** 1 when the installed version must be updated, else 0. */
    public long getForceUpdate() {
        return getLong(FORCE_UPDATE, 0);
    }

    public boolean isSeltedorDismissed() {
        return getBoolean(SELTEDOR_DISMISSED, false);
    }

    /**
     * Null until a set is stored; PackageFilter then uses its defaults.
     */
    public Set<String> getMarketPackages() {
        return getStringSet(MARKET_PACKAGES, null);
    }

    public void setKeyboardDirectory(String path) {
        put(KEYBOARD_DIRECTORY, path);
    }

    public void setKeyboardResourceDirectory(String path) {
        put(KEYBOARD_RESOURCE_DIRECTORY, path);
    }

    public void setPicturesDirectory(String path) {
        put(PICTURES_DIRECTORY, path);
    }

    /**
     * Where shared images are saved; empty until the splash screen has created the directory.
     */
    public String getSaveDirectory() {
        return getString(PICTURES_DIRECTORY, "");
    }

    /**
     * The absolute path of a path relative to the app's storage, which is device-protected on N
     * and later. Example: "/resources/sotd" gives "<files dir>/resources/sotd".
     */
    public String resolvePath(String relativePath) {
        return BobbleApp.getInstance().getStorageContext().getFilesDir().getAbsolutePath() + relativePath;
    }
}
