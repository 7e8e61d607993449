/*
 * Picks at most one keyboard prompt or tutorial for the current editor. getPromptToShow runs a
 * fixed-priority chain of private eligibility checks and returns the first that passes. Each check
 * reads shared singleton state: the current input attributes, session counters from the
 * screen-metrics store, per-prompt shown counts and maximums, and block flags. The result is typed
 * Object because it can be a PromptType, a PromptTutorial or a ThemePrompts instance.
 * isUsageEligible, isQuickSearchEligible, isInputAllowed and getDayOfYear are also public for
 * direct use.
 */
package app.util;

import app.prefs.CampaignPromptPrefs;
import app.prefs.ConfigManager;
import app.prefs.EmojiStickerPrefs;
import app.prefs.AppStorage;
import app.prefs.AppSettings;
import app.prefs.BobblePreferences;
import app.prefs.InvitePromptConfig;
import app.prefs.InvitePromptPrefs;
import app.prefs.ScreenMetricsStore;
import app.prefs.SettingKeys;
import app.prefs.SettingsStore;
import app.prefs.StatsPrefs;
import app.prefs.SuperAppManager;
import app.prefs.ThemeManager;
import app.prefs.UserPrefs;
import app.prefs.PromptTiming;
import app.contacts.PackageFilter;
import app.features.FeatureFlags;
import app.ime.ThemePromptManager;
import app.prompt.PromptTutorial;
import app.prompt.PromptType;
import app.prefs.CharacterStore;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.intent.SuperAppPromptModel;
import com.android.inputmethod.keyboard.intent.SuperAppPromptPrefs;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.model.UsagePromptDetails;
import com.quadarix.bobbleapp.topbar.IconType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PromptEligibility {

    /**
     * Passes only when the input contains one of the prompt's keywords, the field is not a
     * password field, and the total and today's shown counts do not exceed their limits. A count
     * equal to its limit still passes because the comparison is <=. A session gap is also
     * required: with session 20, last shown in session 18 and a repeat count of 3, the difference
     * of 2 is within the gap and non-zero, so the result is false. A difference of 0 (same
     * session) or a stored last session of 0 does not block.
     */
    public static boolean isUsageEligible(UsagePromptDetails details, String input) {
        return HtmlTextUtil.INSTANCE.containsAnyWord(input, details.getKeywords()) &&
                CampaignPromptPrefs.instance.getShownCount() <= details.getMaxCount() &&
                CampaignPromptPrefs.instance.getShownTodayCount() <= details.getDailyMaxCount() &&
                !(CampaignPromptPrefs.instance.getLastShownSessionCount() > 0 &&
                        ScreenMetricsStore.getInstance().getSessionCount() - CampaignPromptPrefs.instance.getLastShownSessionCount() <= details.getRepeatSessionCount() && ScreenMetricsStore.getInstance().getSessionCount() - CampaignPromptPrefs.instance.getLastShownSessionCount() != 0) &&
                !Settings.getInstance().getCurrent().isPasswordField();
    }

    /**
     * Needs an allowed package, a non-password field, an enabled smart-shortcut prompt config, no
     * block flag, and a shown count strictly below that config's max. A null config yields false.
     */
    private static boolean isSmartShortcutsEligible(String currentPackage) {
        if (!Utils2.isAllowedPackage(currentPackage)) return false;
        if (Settings.getInstance().getCurrent().isPasswordField()) return false;

        SuperAppPromptModel superAppPrompt = SuperAppPromptPrefs.INSTANCE.getSmartShortcutPrompt();
        if (!(superAppPrompt != null && superAppPrompt.getEnable())) return false;
        if (SuperAppManager.getInstance().isSmartShortcutsBlocked()) return false;
        return SuperAppPromptPrefs.INSTANCE.getPromptShownCount(PromptType.SMART_SHORTCUTS_PROMPT) < superAppPrompt.getMaxCount();

    }

    /**
     * Same sequence as the smart-shortcut check, but uses the super-app prompt config, block flag
     * and shown counter.
     */
    private static boolean isSuperAppPromptEligible(String currentPackage) {
        if (!Utils2.isAllowedPackage(currentPackage)) return false;
        if (Settings.getInstance().getCurrent().isPasswordField()) return false;

        SuperAppPromptModel superAppPrompt = SuperAppPromptPrefs.INSTANCE.getSuperAppPrompt();
        if (!(superAppPrompt != null && superAppPrompt.getEnable())) return false;
        if (SuperAppManager.getInstance().isSuperAppBlocked()) return false;
        return SuperAppPromptPrefs.INSTANCE.getPromptShownCount(PromptType.SUPER_APP_PROMPT) < superAppPrompt.getMaxCount();

    }

    /**
     * Shown only while the stored language-switch state is false and the field is neither email
     * nor phone. Null preferences yield false.
     */
    private static boolean isLanguageSwitchTutorialEligible(String currentPackage, boolean allowed, boolean isMailField, boolean isPhoneField) {
        BobblePreferences pref = BobbleApp.getInstance().getBobblePreferences();
        if (!allowed) {
            return false;
        }
        return !isMailField && !isPhoneField && pref != null && !pref.getLanguageSwitchState().getValue();
    }

    private static boolean isNewLoginPromptEligible(String currentPackage, boolean allowed) {
        if (!allowed) {
            return false;
        }
        // The login prompt is disabled: the flag is read but the result is always false
        BobbleApp.getInstance().getBobblePreferences().getNewLoginFlag().getValue().booleanValue();
        return false;
    }

    /**
     * Stops for good once the feature has been used or the tutorial has reached its max count. The
     * field must also allow the GIF/sticker icon.
     */
    private static boolean isEmojiStickerTutorialEligible(String currentPackage, boolean allowed) {
        if (EmojiStickerPrefs.getInstance().isDidUseFeature()) {
            return false;
        }
        if (EmojiStickerPrefs.getInstance().getTutorialShownCount() >= EmojiStickerPrefs.getInstance().getMaxTutorialCount())
            return false;

        if (!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon || !allowed) {
            return false;
        }
        int sessionCount = ScreenMetricsStore.getInstance().getSessionCount();
        // The first showing waits until the session count reaches the configured first-session
        // threshold. Later showings need the absolute distance from the last shown session to
        // reach the repeat gap: last 12, now 20, gap 5 gives 8 ≥ 5, so true.
        if (EmojiStickerPrefs.getInstance().getTutorialShownCount() == 0)
            return sessionCount >= EmojiStickerPrefs.getInstance().getFirstTutorialSessionCount();
        return Math.abs(EmojiStickerPrefs.getInstance().getLastTimeTutorialShownOnSession() - sessionCount) >= EmojiStickerPrefs.getInstance().getRepeatTutorialSessionCount();
    }

    /**
     * Requires the theme feature to be enabled with no theme selected yet, and more than three
     * sessions. A session count of 3 still fails.
     */
    private static boolean isQuickReplyEligible(String currentPackage, boolean allowed) {
        if (!allowed) {
            return false;
        }
        if (!ThemeManager.getInstance().isThemeEnabled()) {
            return false;
        }
        if (ThemeManager.getInstance().isThemeSelected()) {
            return false;
        }

        if (ScreenMetricsStore.getInstance().getSessionCount() <= 3)
            return false;
        // When there is no keyboard view, the font-icon check is skipped entirely. When there is
        // one, the FONT top-bar icon must exist and be visible.
        if (KeyboardSwitcher.getInstance().getBobbleKeyboard() != null) {
            ViewGroup fontIcon = KeyboardSwitcher.getInstance().getBobbleKeyboard().getTopBar().getIconByType(IconType.FONT);
            if (fontIcon != null) {
                if (fontIcon.getVisibility() != View.VISIBLE)
                    return false;
            } else {
                return false;
            }
        }
        // Final cap: the theme prompt's shown count must be strictly below its max.
        return ThemeManager.getInstance().getThemeShownCount() < ThemeManager.getInstance().getThemeMaxCount();
    }

    /**
     * A null context falls back to the application context, and landscape orientation always
     * yields false.
     */
    public static boolean isQuickSearchEligible(String currentPackage, Context context) {
        if (context == null)
            context = BobbleApp.getInstance().getApplicationContext();
        int orientationType = Utils2.getOrientationType(context);
        if (orientationType == Configuration.ORIENTATION_LANDSCAPE)
            return false;

        // An explicit false for the search-suggestions setting vetoes. Null (unset) falls through
        // to the key check below, which then demands the key be present.
        if(SettingsStore.getInstance().getBooleanOrNull("showSearchSuggestions") != null
                && !SettingsStore.getInstance().getBooleanOrNull("showSearchSuggestions"))
            return false;

        if(!SettingsStore.getInstance().containsKey("showSearchSuggestions", SettingKeys.SEARCH_SUGGESTIONS_KEY))
            return false;

        // Also requires the search-suggestions preference and a browser, store or launcher
        // package. The field must be a search field and not web edit text, email, phone, date,
        // either password kind, or general text input.
        return BobbleApp.getInstance().getBobblePreferences().getSearchSuggestionsEnabled().getValue() &&
                (PackageFilter.getInstance().isBrowserPackage(currentPackage) || PackageFilter.getInstance().isStorePackage(currentPackage) || PackageFilter.getInstance().isLauncherPackage(currentPackage)) &&
        Settings.getInstance().getCurrent().mInputAttributes.mIsSearch && !Settings.getInstance().getCurrent().mInputAttributes.mInputTypeString.equalsIgnoreCase("TYPE_TEXT_VARIATION_WEB_EDIT_TEXT") &&
                !Settings.getInstance().getCurrent().mInputAttributes.mIsEmail &&
                !Settings.getInstance().getCurrent().mInputAttributes.mIsPhone &&
                !Settings.getInstance().getCurrent().mInputAttributes.mIsDate &&
                !Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField &&
                !Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField2 &&
                !Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput;
    }

    /**
     * Gate for the theme prompts in getPromptToShow: no password field and prompts not disabled by
     * config.
     */
    public static boolean isInputAllowed() {
        return !Settings.getInstance().getCurrent().isPasswordField() && !ConfigManager.getInstance().isPromptsDisabled();
    }

    /**
     * All four invite prompts share isStickerIconEligible as a precondition. The font invite also
     * needs at least 10 font sessions and a shown count below the max.
     */
    private static boolean isFontInviteEligible(String currentPackage) {
        if (!isStickerIconEligible(currentPackage))
            return false;

        InvitePromptPrefs prefs = InvitePromptPrefs.getInstance();
        InvitePromptConfig config = InvitePromptConfig.getInstance();
        return prefs.getFontSessionCount() >= 10 &&
                prefs.isFontPromptEnabled() &&
                config.getFontShownCount() < config.getFontMaxCount();
    }

    private static boolean isLanguageInviteEligible(String currentPackage) {
        if (!isStickerIconEligible(currentPackage))
            return false;

        InvitePromptPrefs prefs = InvitePromptPrefs.getInstance();
        InvitePromptConfig config = InvitePromptConfig.getInstance();
        // An empty stored language value disables this invite regardless of the enabled flag.
        return !prefs.getLanguagePromptValue().equalsIgnoreCase("")
                && prefs.isLanguagePromptEnabled() &&
                config.getLanguageShownCount() < config.getLanguageMaxCount();
    }

    private static boolean isContentInviteEligible(String currentPackage) {
        if (!isStickerIconEligible(currentPackage))
            return false;

        InvitePromptPrefs prefs = InvitePromptPrefs.getInstance();
        InvitePromptConfig config = InvitePromptConfig.getInstance();
        // Requires a stored version code of at least 8, the content prompt flag, and a shown count
        // below the max.
        return AppSettings.getInstance().getVersionCode() >= 8 &&
                prefs.isContentPromptEnabled()
                && config.getShownCount() < config.getMaxCount();
    }

    private static boolean isThemeInviteEligible(String currentPackage) {
        if (!isStickerIconEligible(currentPackage))
            return false;

        BobblePreferences pref = BobbleApp.getInstance().getBobblePreferences();
        InvitePromptPrefs prefs = InvitePromptPrefs.getInstance();
        InvitePromptConfig config = InvitePromptConfig.getInstance();
        // Needs the theme invite flag from the application preferences as well as the invite
        // prefs' own enabled flag.
        return pref.getThemeInviteFlag().getValue() && prefs.isThemePromptEnabled()
                && config.getThemeShownCount() < config.getThemeMaxCount();
    }

    /**
     * Block and password checks apply to everyone. Subscribed users then get true without the
     * session and character checks. Others need at least three sessions, characters enabled, and a
     * general text field.
     */
    private static boolean isCustomiseTopBarEligible(String currentPackage, boolean allowed) {
        if (!allowed) {
            return false;
        }
        if (UserPrefs.getInstance().isUserBlocked()) {
            return false;
        }
        if (Settings.getInstance().getCurrent().isPasswordField()) {
            return false;
        }
        if (SuperAppManager.getInstance().isCustomiseBlocked()) {
            return false;
        }
        if (Utils2.isSubscribed()) {
            return true;
        }
        if (ScreenMetricsStore.getInstance().getSessionCount() < 3) {
            return false;
        }
        return CharacterStore.getInstance().isCharacterEnabled() &&
               Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput;
    }

    /**
     * Subscribed users bypass both the dismissal flag and the session count. Others need the
     * prompt not dismissed and more than three sessions.
     */
    private static boolean isSeltedorPromptEligible(String currentPackage, boolean allowed) {
        if (!allowed) {
            return false;
        }
        if (Settings.getInstance().getCurrent().isPasswordField()) {
            return false;
        }
        if (SuperAppManager.getInstance().isSeltedorBlocked()) {
            return false;
        }
        if (Utils2.isSubscribed()) {
            return true;
        }
        if (AppStorage.getInstance().isSeltedorDismissed()) {
            return false;
        }
        return ScreenMetricsStore.getInstance().getSessionCount() > 3;
    }

    // Shared precondition of the invite prompts
    private static boolean isStickerIconEligible(String currentPackage) {
        // Rejects the one excluded package, fields that cannot show the GIF/sticker icon, and
        // packages that are not notify packages.
        return !currentPackage.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app") &&
                Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon &&
                PackageFilter.getInstance().isNotifyPackage(currentPackage);
    }

    private static boolean isVoiceTutorialEligible(String currentPackage, boolean allowed) {
        BobblePreferences pref = BobbleApp.getInstance().getBobblePreferences();
        if (!allowed) {
            return false;
        }
        // Needs a voice service status other than "no_service" and enough voice sessions. The
        // voice prompt must not be disabled and the tutorial must not be done yet.
        return !pref.getVoiceServiceStatus().getValue().equalsIgnoreCase("no_service") && ScreenMetricsStore.getInstance().getVoiceSessionCount() >= ScreenMetricsStore.getInstance().getVoiceMinSession() && !ScreenMetricsStore.getInstance().isVoicePromptDisabled() && !ScreenMetricsStore.getInstance().isVoiceTutorialDone();
    }

    /**
     * A last-shown session of 0 means never shown, so it passes immediately. Otherwise at least 10
     * sessions must have passed: last 30 and now 39 gives 9, so false. The feature list must be
     * non-empty, and the shown count must stay below its max.
     */
    private static boolean isExpressionStatsEligible(String currentPackage, boolean allowed) {
        StatsPrefs statsPrefs = StatsPrefs.getInstance();
        if (!statsPrefs.isTypingStatsEnabled()) {
            return false;
        }
        boolean isMalayalamStickers = (currentPackage.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app"));

        int currentSession = ScreenMetricsStore.getInstance().getSessionCount();
        int lastSession = statsPrefs.getTypingStatsShownSession();
        int shownCount = statsPrefs.getTypingStatsShownSessionCount();

        return CharacterStore.getInstance().isCharacterEnabled() &&
               allowed &&
               !isMalayalamStickers &&
               FeatureFlags.getFeatureList().size() > 0 &&
               !SuperAppManager.getInstance().isExpressionBlocked() &&
               Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput &&
               (lastSession == 0 || currentSession - lastSession >= 10) &&
               shownCount < statsPrefs.getTypingStatsShownSessionMaxCount();
    }

    /**
     * Uses the same 10-session spacing as expression stats. It also needs the expression-stat
     * prompt flag and the yearly-review enabled flag, and it has no excluded-package check.
     */
    private static boolean isYearlyReviewEligible(String currentPackage, boolean allowed) {
        StatsPrefs statsPrefs = StatsPrefs.getInstance();
        if (!statsPrefs.isTypingStatsEnabled()) {
            return false;
        }
        int currentSession = ScreenMetricsStore.getInstance().getSessionCount();
        int lastSession = statsPrefs.getYearlyReviewShownSession();
        int shownCount = statsPrefs.getYearlyReviewShownSessionCount();

        return CharacterStore.getInstance().isCharacterEnabled() &&
               allowed  &&
               !(FeatureFlags.getFeatureList().size() <= 0) &&
               StatsPrefs.getInstance().isExpressionStatPrompt() &&
               !SuperAppManager.getInstance().isYearlyReviewBlocked() &&
               Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput &&
               (lastSession == 0 || currentSession - lastSession >= 10) &&
               shownCount < statsPrefs.getYearlyReviewShownSessionMaxCount() &&
               StatsPrefs.getInstance().isYearlyReviewEnabled();
    }

    /**
     * Adds the story feature flag, a cap on total showings, and the daily limit and time window
     * from isWithinPromptTimeWindow to the usual character, feature-list and 10-session checks.
     */
    private static boolean isStoryOfTheDayEligible(String currentPackage, boolean allowed) {
        StatsPrefs statsPrefs = StatsPrefs.getInstance();
        if (!statsPrefs.isStoryEnabled() || !statsPrefs.isStoryPromptEnabled()) {
            return false;
        }
        boolean isMalayalamStickers = (currentPackage.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app"));

        int currentSession = ScreenMetricsStore.getInstance().getSessionCount();
        int lastSession = statsPrefs.getStoryShownSession();
        int shownCount = statsPrefs.getStoryTotalShownCount();

        return CharacterStore.getInstance().isCharacterEnabled() &&
               allowed &&
               !isMalayalamStickers &&
               !(FeatureFlags.getFeatureList().size() <= 0) &&
               FeatureFlags.isStoryFeatureEnabled() &&
               !SuperAppManager.getInstance().isStoryBlocked() &&
               Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput &&
               shownCount < statsPrefs.getStoryAutoDisableMaxCount() &&
               (lastSession == 0 || currentSession - lastSession >= 10) &&
               isWithinPromptTimeWindow(statsPrefs);
    }

    // False when today's limit is reached or the current time is outside the configured start/end window
    private static boolean isWithinPromptTimeWindow(StatsPrefs statsPrefs) {

        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        int shownToday = statsPrefs.getStoryTodayShownCount();
        String localStoryShowDate = statsPrefs.getStoryShowDate();

        // The daily limit applies only when the stored date equals today in dd/MM/yyyy form. A
        // different date means the today counter belongs to an earlier day and is ignored. An
        // empty stored date skips this check.
        if (!localStoryShowDate.isEmpty()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String currentDate = dateFormat.format(calendar.getTime());
            if (currentDate.equalsIgnoreCase(localStoryShowDate) && shownToday >= statsPrefs.getStoryDailyMaxCount()) {
                return false;
            }
        }

        // The current time is built without zero padding, for example "9:5". The lenient default
        // SimpleDateFormat still reads that as 09:05. All three values parse onto the same base
        // day, so only time of day is compared.
        Date currentTime = parseDate(currentHour + ":" + currentMinute, "HH:mm");
        Date startTime = parseDate(statsPrefs.getStoryStartHour(), "HH:mm");
        Date endTime = parseDate(statsPrefs.getStoryEndHour(), "HH:mm");

        // Both bounds are strict, so a time exactly at the start or end gives false. The start
        // must be earlier than the end for any time to match: start 22:00 and end 06:00 can never
        // both hold.
        return startTime.before(currentTime) && endTime.after(currentTime);
    }

    /**
     * An unparseable string returns Date(0), the epoch instant, instead of throwing.
     */
    private static Date parseDate(String timeString, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return dateFormat.parse(timeString);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
    /**
     * Calendar day of year (1 for the first day) in the device's default time zone.
     */
    public static int getDayOfYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
    
    /**
     * The order of the checks below is the priority order; the first passing check decides the
     * result. Tutorials come before feature prompts, and invites come last.
     */
    public static Object getPromptToShow(String currentPackage, ArrayList<IconType> iconList, Context context) {
        Logger.debug("PromptDebugging", "getPromptToShow");
        // A null or empty package, the excluded package, or landscape orientation returns NONE
        // before any other check runs.
        if (currentPackage == null || currentPackage.isEmpty() ||
                currentPackage.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app") || Utils2.getOrientationType(context) == Configuration.ORIENTATION_LANDSCAPE)
            return PromptType.NONE;
        boolean allowed = Utils2.isAllowedPackage(currentPackage);
        boolean isMailField = Settings.getInstance().getCurrent().mInputAttributes.mIsEmail;
        boolean isPhoneField = Settings.getInstance().getCurrent().mInputAttributes.mIsPhone;
        // Quick search is tested before the session-gap throttle below, so it is not spaced out
        // between sessions.
        if (isQuickSearchEligible(currentPackage, context)) {
            return PromptType.QUICK_SEARCH_PROMPT;
        }

        int lastShownSession = ScreenMetricsStore.getInstance().getLastPromptSession();
        // Throttles all remaining prompts: last prompt in session 10, now 12, min gap 2 gives
        // |10−12| = 2 ≤ 2, so NONE. A stored value of 0 means no prompt has been shown yet and
        // skips the throttle.
        if (Math.abs(lastShownSession - ScreenMetricsStore.getInstance().getSessionCount()) <= PromptTiming.getInstance().getMinGap() && lastShownSession != 0)
            return PromptType.NONE;

        if (isLanguageSwitchTutorialEligible(currentPackage, allowed, isMailField, isPhoneField)) {
            return PromptTutorial.LANGUAGE_SWITCH_TUTORIAL;
        }

        if (isNewLoginPromptEligible(currentPackage, allowed)) {
            return PromptType.NEW_LOGIN_PROMPTS;
        }

        if (isEmojiStickerTutorialEligible(currentPackage, allowed)) {
            return PromptTutorial.EMOJI_AS_STICKER_TUTORIAL;
        }

        // Icon-tied prompts are considered only when the top bar's icon list is non-empty and
        // contains the matching icon.
        if (ValueUtils.isNotEmpty(iconList) && iconList.contains(IconType.VOICE) && isVoiceTutorialEligible(currentPackage, allowed)) {
            return PromptTutorial.VOICE_TUTORIAL;
        }

        if (ValueUtils.isNotEmpty(iconList) && iconList.contains(IconType.SUPER_APP) && isSuperAppPromptEligible(currentPackage)) {
            return PromptType.SUPER_APP_PROMPT;
        }

        if (ValueUtils.isNotEmpty(iconList) && iconList.contains(IconType.CLIPBOARD) && isSmartShortcutsEligible(currentPackage)) {
            return PromptType.SMART_SHORTCUTS_PROMPT;
        }

        if (ValueUtils.isNotEmpty(iconList) && iconList.contains(IconType.YOU_MOJI) && isSeltedorPromptEligible(currentPackage, allowed)) {
            return PromptType.SELTEDOR_PROMPT;
        }

        if (isCustomiseTopBarEligible(currentPackage,allowed)) {
            return PromptType.CUSTOMISE_TOP_BAR;
        }

        if(isInputAllowed()) {
            // The active theme prompt object itself is returned, not a PromptType.
            ThemePrompts prompts = ThemePromptManager.findActivePrompt();
            if (prompts != null) {
                return prompts;
            }
        }

        if (ValueUtils.isNotEmpty(iconList) && iconList.contains(IconType.FONT) && isQuickReplyEligible(currentPackage, allowed)) {
            return PromptType.QUICK_REPLY_PROMPT;
        }

        if (isYearlyReviewEligible(currentPackage, allowed)) {
            return PromptType.YEARLY_REVIEW_PROMPT;
        }

        if (isStoryOfTheDayEligible(currentPackage, allowed)) {
            return PromptType.STORY_OF_THE_DAY_PROMPT;
        }

        if (isExpressionStatsEligible(currentPackage, allowed)) {
            return PromptType.EXPRESSION_STATS_PROMPT;
        }

        if (isFontInviteEligible(currentPackage)) {
            return PromptType.FONT_INVITE_PROMPT;
        }

        if (isLanguageInviteEligible(currentPackage)) {
            return PromptType.LANGUAGE_INVITE_PROMPT;
        }

        if (isContentInviteEligible(currentPackage)) {
            return PromptType.CONTENT_INVITE_PROMPT;
        }

        if (isThemeInviteEligible(currentPackage)) {
            return PromptType.THEME_INVITE_PROMPT;
        }

        return PromptType.NONE;
    }


}
