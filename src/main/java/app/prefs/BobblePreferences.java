package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.HashSet;
import java.util.Set;

import app.util.AnimationTypes;

/**
 * The app's settings file. Each setting is a typed field over one key; BobbleApp creates this on
 * device-protected storage, and the state stores migrate their values out of this file.
 */
public class BobblePreferences {
    private final SharedPreferences prefs;

    public BobblePreferences(Context context) {
        this.prefs = getSharedPreferences(context);
    }

    /**
     * The default preferences file of the app, moved to device-protected storage by
     * BobbleApp.getSharedPrefs. The move starts from the application context: moving a file from
     * device-protected storage onto itself would delete it.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        Context app = context.getApplicationContext();
        return BobbleApp.getInstance().getSharedPrefs(app, app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    private BooleanPrefField bool(String key, boolean defaultValue) {
        return new BooleanPrefField(prefs, key, defaultValue);
    }

    private IntPrefField integer(String key, int defaultValue) {
        return new IntPrefField(prefs, key, defaultValue);
    }

    private LongPrefField number(String key, long defaultValue) {
        return new LongPrefField(prefs, key, defaultValue);
    }

    private StringPrefField string(String key, String defaultValue) {
        return new StringPrefField(prefs, key, defaultValue);
    }

    // app version, upgrade and launch state

    public IntPrefField savedAppVersion() { return integer("app_version", 0); }

    public IntPrefField getAppVersion() { return savedAppVersion(); }

    public BooleanPrefField freshInstall() { return bool("fresh_install", false); }

    public BooleanPrefField upgradeMigrationPending() { return bool("upgrade_migration_pending", false); }

    public BooleanPrefField refreshAfterUpgrade() { return bool("refresh_after_upgrade", false); }

    public BooleanPrefField getFirstCallAfterUpgradePref() { return bool("first_call_after_upgrade", false); }

    public BooleanPrefField updateDialogShown() { return bool("update_dialog_shown", false); }

    public BooleanPrefField updateBannerShown() { return bool("update_banner_shown", false); }

    public BooleanPrefField updateNotified() { return bool("update_notified", false); }

    public BooleanPrefField upgradeNoticeSeen() { return bool("upgrade_notice_seen", false); }

    public StringPrefField updateMessage() { return string("update_message", ""); }

    public StringPrefField updateTitle() { return string("update_title", ""); }

    public IntPrefField iconStripMigrationVersion() { return integer("icon_strip_migration_version", 0); }

    public BooleanPrefField iconStripHintShown() { return bool("icon_strip_hint_shown", false); }

    public IntPrefField themeMigrationMaxVersion() { return integer("theme_migration_max_version", 0); }

    public BooleanPrefField themesMigrated() { return bool("themes_migrated", false); }

    public BooleanPrefField legacyDataMigrated() { return bool("legacy_data_migrated", false); }

    public BooleanPrefField settingsMigrationPending() { return bool("settings_migration_pending", false); }

    public BooleanPrefField expressionsWigsPending() { return bool("expressions_wigs_pending", false); }

    public BooleanPrefField expressionsWigsFetched() { return bool("expressions_wigs_fetched", false); }

    public BooleanPrefField myselfNameCleanupPending() { return bool("myself_name_cleanup_pending", true); }

    public IntPrefField appLaunchCount() { return integer("app_launch_count", 0); }

    public IntPrefField launchCount() { return integer("launch_count", 0); }

    public IntPrefField promptCount() { return integer("prompt_count", 0); }

    public LongPrefField lastPromptTime() { return number("last_prompt_time", 0L); }

    public LongPrefField nextPromptTime() { return number("next_prompt_time", 0L); }

    public BooleanPrefField resumedFromBackground() { return bool("resumed_from_background", false); }

    public BooleanPrefField sessionTracked() { return bool("session_tracked", false); }

    public BooleanPrefField onboardingCompleted() { return bool("onboarding_completed", false); }

    public BooleanPrefField loginRequired() { return bool("login_required", false); }

    public BooleanPrefField offlineModeAllowed() { return bool("offline_mode_allowed", false); }

    public BooleanPrefField processWatcherEnabled() { return bool("process_watcher_enabled", true); }

    public BooleanPrefField serviceWatcherEnabled() { return bool("service_watcher_enabled", true); }

    public BooleanPrefField typingTrackerDisabled() { return bool("typing_tracker_disabled", false); }

    public LongPrefField getAcidUploadInterval() { return number("acid_upload_interval", 1440L); }

    // registration, login and cloud account

    public IntPrefField registrationState() { return integer("registration_state", 0); }

    public StringPrefField installReferrer() { return string("install_referrer", ""); }

    public BooleanPrefField branchReferralPending() { return bool("branch_referral_pending", false); }

    public StringPrefField advertisingId() { return string("advertising_id", ""); }

    public BooleanPrefField getLimitAdTrackingPref() { return bool("limit_ad_tracking", false); }

    public StringPrefField getDeviceId() { return string("device_id", ""); }

    public StringPrefField getUserIdPref() { return string("user_id", ""); }

    public StringPrefField getAbTestsPref() { return string("ab_tests", ""); }

    public LongPrefField getLastConfigCallPref() { return number("last_config_call", 0L); }

    public BooleanPrefField userLoggedIn() { return bool("user_logged_in", false); }

    public StringPrefField getAccessToken() { return string("access_token", ""); }

    public StringPrefField getClientAccessTokenPref() { return string("client_access_token", ""); }

    public LongPrefField getCurrentUserCloudId() { return number("current_user_cloud_id", -1L); }

    /** The current cloud account id under the names the profile sync reads it by. */
    public LongPrefField getCloudIdSetting() { return getCurrentUserCloudId(); }

    public LongPrefField getAccountIdSetting() { return getCurrentUserCloudId(); }

    public LongPrefField getUserProfileIdSetting() { return getCurrentUserCloudId(); }

    public StringPrefField getAuthTokenSetting() { return getAccessToken(); }

    public LongPrefField getNextCodeTimePref() { return number("next_code_time", 0L); }

    public BooleanPrefField getProfileSyncSetting() { return bool("profile_sync", false); }

    public IntPrefField getCharacterVisibilitySetting() { return integer("character_visibility", 0); }

    public BooleanPrefField getKeyboardPrefsSyncSetting() { return bool("keyboard_prefs_sync", false); }

    public BooleanPrefField getShortcutsSyncSetting() { return bool("shortcuts_sync", false); }

    public BooleanPrefField getShortcutsUploadSetting() { return bool("shortcuts_upload", false); }

    public BooleanPrefField getNewLoginFlag() { return bool("new_login_flag", false); }

    // location and locale

    public StringPrefField getCountryCode() { return string("country_code", ""); }

    public StringPrefField getSimCountryCode() { return string("sim_country_code", ""); }

    public StringPrefField getGeoLocationCountryCode() { return string("geo_location_country_code", ""); }

    public StringPrefField getGeoLocationAdmin1() { return string("geo_location_admin1", ""); }

    public StringPrefField getGeoLocationAdmin2() { return string("geo_location_admin2", ""); }

    public StringPrefField getGeoipLocationCountryCode() { return string("geoip_location_country_code", ""); }

    public StringPrefField getGeoipLocationAdmin1() { return string("geoip_location_admin1", ""); }

    public StringPrefField getGeoipLocationAdmin2() { return string("geoip_location_admin2", ""); }

    public StringPrefField getLocale() { return string("locale", ""); }

    public StringPrefField getLanguageLocalePref() { return string("language_locale", "en"); }

    public StringPrefField getUserLanguagePref() { return string("user_language", ""); }

    public IntPrefField currentLanguageId() { return integer("current_language_id", 0); }

    public StringPrefField mergedLanguageIds() { return string("merged_language_ids", ""); }

    public BooleanPrefField getLanguageSwitchState() { return bool("language_switch_state", false); }

    public BooleanPrefField getLanguageSwitchedPref() { return bool("content_language_switched", false); }

    // keyboard settings

    public StringPrefField getAutoCorrectSetting() { return string("auto_correct_mode", ""); }

    public StringPrefField getDefaultAutoCorrectSetting() { return string("auto_correct_mode_from_server", "modest"); }

    public StringPrefField getHeightSetting() { return string("keyboard_height_mode", "normal"); }

    public StringPrefField getCurrentFontPref() { return string("current_font", ""); }

    public StringPrefField getEmojiBarPref() { return string("emoji_bar", ""); }

    public StringPrefField getCurrentTheme() { return string("current_theme", ""); }

    public IntPrefField themeIdSelected() { return integer("theme_id_selected", 801); }

    public IntPrefField customThemeCounter() { return integer("custom_theme_counter", 0); }

    public StringPrefField themesJson() { return string("themes_json", ""); }

    public StringPrefField getCustomThemePref() { return string("custom_theme", ""); }

    public StringPrefField getCustomThemePathPref() { return string("custom_theme_path", ""); }

    public StringPrefField getCreateThemeImagePathPref() { return string("create_theme_image_path", ""); }

    public StringPrefField getVoiceServiceStatus() { return string("voice_service_status", ""); }

    public BooleanPrefField getSearchSuggestionsEnabled() { return bool("search_suggestions_enabled", true); }

    public BooleanPrefField getThemeInviteFlag() { return bool("theme_invite_flag", false); }

    public StringPrefField getStoreListPref() { return string("store_list", ""); }

    public StringPrefField getLauncherListPref() { return string("launcher_list", ""); }

    public StringPrefField getBrowserListPref() { return string("browser_list", ""); }

    // content, sharing and ads

    public StringPrefField getWatermarkPref() { return string("watermark_url", ""); }

    public BooleanPrefField getTakingLongerPref() { return bool("show_taking_longer_toast", true); }

    public BooleanPrefField getFilterPreference() { return bool("filter_active_packs", true); }

    public BooleanPrefField getOnboardingDownloadFlag() { return bool("onboarding_download", false); }

    public IntPrefField resetRtHeadBanner() { return integer("content_suggestion_page_size", 5); }

    public IntPrefField migrateIfUpgraded() { return integer("content_suggestion_max_top_db", 15); }

    public BooleanPrefField shareUrlOverrideEnabled() { return bool("share_url_override_enabled", false); }

    public StringPrefField overrideShareUrl() { return string("override_share_url", ""); }

    public StringPrefField fallbackShareUrl() { return string("fallback_share_url", ""); }

    public BooleanPrefField shareTextEnabled() { return bool("share_text_enabled", false); }

    public StringPrefField defaultShareText() { return string("default_share_text", ""); }

    public BooleanPrefField getShareWithLinkOrNot() { return bool("share_with_link", false); }

    public BooleanPrefField getSettingFlag() { return bool("setting_flag", false); }

    public LongPrefField getMaleStickerPref() { return number("male_sticker_id", 0L); }

    public LongPrefField getFemaleStickerPref() { return number("female_sticker_id", 0L); }

    public BooleanPrefField storiesEnabledSetting() { return bool("stories_enabled", false); }

    public StringPrefField viewedStoriesSetting() { return string("viewed_stories", "[]"); }

    public StringPrefField pendingAnimationPackIds() { return string("pending_animation_pack_ids", ""); }

    public StringPrefField pendingStoryIds() { return string("pending_story_ids", ""); }

    public BooleanPrefField adsDisabled() { return bool("ads_disabled", false); }

    /**
     * The list position of the ad in a content list, per render source and content location; -1
     * means no ad.
     */
    public IntPrefField contentAdPosition(AnimationTypes.RenderSource location, String contentLocation) {
        return integer("content_ad_position_" + location.name().toLowerCase() + "_" + contentLocation, -1);
    }

    // animation packs whose animations carry no heads

    public Set<String> animationHeadIds() {
        return new HashSet<>(prefs.getStringSet("animation_head_ids", new HashSet<String>()));
    }

    public void addAnimationHeadId(long animationId) {
        addToSet("animation_head_ids", animationId);
    }

    public BooleanPrefField animationHeadsChecked() { return bool("animation_heads_checked", false); }

    public void markPackWithoutHeads(long packId) {
        addToSet("packs_without_heads", packId);
    }

    private void addToSet(String key, long id) {
        Set<String> ids = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs.edit().putStringSet(key, ids).apply();
    }

    // screens and prompts

    public BooleanPrefField showInviteCard() { return bool("show_invite_card", true); }

    public LongPrefField headCreatedTimestamp() { return number("head_created_timestamp", 0L); }

    public BooleanPrefField suggestionsEnabled() { return bool("suggestions_enabled", true); }

    public BooleanPrefField flashHeadsFetched() { return bool("flash_heads_fetched", false); }

    public IntPrefField privacyPolicyPopupShownCount() { return integer("privacy_policy_popup_shown_count", 0); }

    public LongPrefField privacyPolicyPopupShownTime() { return number("privacy_policy_popup_shown_time", 0L); }

    public BooleanPrefField keyboardEducationActive() { return bool("keyboard_education_active", false); }

    public BooleanPrefField showSkipButton() { return bool("show_skip_button", false); }

    public BooleanPrefField showRetryEnablePopup() { return bool("show_retry_enable_popup", true); }

    public BooleanPrefField keyboardEnableFlowStarted() { return bool("keyboard_enable_flow_started", false); }

    public BooleanPrefField bottomEducationEnabled() { return bool("bottom_education_enabled", true); }

    public BooleanPrefField friendSuggestionsHidden() { return bool("friend_suggestions_hidden", false); }

    public LongPrefField syncTimestamp() { return number("sync_timestamp", 0L); }

    public StringPrefField campaignImagePath() { return string("campaign_image_path", ""); }

    public StringPrefField campaignText() { return string("campaign_text", ""); }

    public StringPrefField campaignSuccessText() { return string("campaign_success_text", ""); }

    public StringPrefField campaignSuccessUrl() { return string("campaign_success_url", ""); }
}
