/*
 * Holds the string keys and values for analytics event payloads, each a public static field whose
 * camelCase name maps to a snake_case string. The lower-case fields are not final, so any code can
 * reassign them. The UPPER_SNAKE constants at the end copy the values once, when the class is
 * initialized, and do not follow later reassignments. Several names share one string: packId and
 * packIdAlt are both "pack_id", kbEmojiSuggestionName and kbEmojiSuggestionType are both
 * "kb_emoji_suggestion", and HEAD_SOURCE_USER and HEAD_SOURCE_DEFAULT both take user's value, so
 * code comparing by value cannot tell such pairs apart.
 */
package app.util;

public final class AnalyticsKeys {
    /**
     * None of these fields is final: a write to one changes it for every reader in the process,
     * and the compiler cannot inline it as a constant.
     */
    public static String deleteMyData = "delete_my_data";
    public static String termsOfServiceViewCount = "terms_of_service_view_count";
    public static String headSource = "head_source";
    public static String withdrawalOfConsentCount = "withdrawal_of_consent_count";
    public static String withdrawalOfConsent = "withdrawal_of_consent";
    public static String downloadMyData = "download_my_data";
    public static String appMyExpressionStats = "app_my_expression_stats";
    public static String deleteMyDataCount = "delete_my_data_count";
    public static String safeMode = "safe_mode";
    public static String termsOfServiceViewed = "terms_of_service_viewed";
    public static String headId = "head_id";
    public static String data2 = "data2";
    public static String deleteLearnedWords = "delete_learned_words";
    public static String headRelation = "head_relation";
    public static String sharedAs = "shared_as";
    public static String data1 = "data1";
    public static String data3 = "data3";
    public static String data4 = "data4";
    public static String data5 = "data5";
    public static String downloadMyDataCount = "download_my_data_count";
    public static String mascot = "mascot";
    public static String sticker = "sticker";
    public static String deleteLearnedWordsCount = "delete_learned_words_count";
    public static String photo = "photo";
    public static String renderingTime = "rendering_time";
    public static String headGender = "head_gender";
    public static String privacyPolicyViewCount = "privacy_policy_view_count";
    public static String privacyPolicyViewed = "privacy_policy_viewed";
    public static String headType = "head_type";
    public static String image = "image";
    public static String gif = "gif";
    /**
     * Same value as kbEmojiSuggestionType, so SCREEN_QUICK_ACCESS and KB_EMOJI_SUGGESTION_TYPE
     * below both resolve to "kb_emoji_suggestion".
     */
    public static String kbEmojiSuggestionName = "kb_emoji_suggestion";
    public static String kbMyExpressionStats = "kb_my_expression_stats";
    public static String gifs = "gifs";

    public static String viewedPackage = "viewed_package";
    public static String user = "user";
    public static String stickers = "stickers";

    /**
     * Screen values are exposed under other UPPER_SNAKE names: appGifScreen as SCREEN_LAST_USED
     * and kbGifScreen as SCREEN_KEYBOARD_STICKERS. When matching logged screens, go by these
     * values, not by the constant names.
     */
    public static String headsScreen = "heads_screen";
    public static String stickerShared = "sticker_shared";
    public static String gifShared = "gif_shared";
    public static String promptShownCount = "prompt_shown_count";
    public static String promptId = "prompt_id";
    /**
     * feature is the value of both EVENT_ACTION and FEATURE_STICKER below.
     */
    public static String feature = "feature";
    public static String themeId = "theme_id";
    public static String brandCampaignId = "brand_campaign_id";
    public static String languageCode = "language_code";
    public static String keyword = "keyword";
    public static String otfText = "otf_text";
    public static String stickerId = "sticker_id";
    public static String type = "type";
    public static String gifId = "gif_id";
    public static String messageId = "message_id";
    public static String improveKeyboardExperience = "improve_keyboard_experience";
    public static String appGifScreen = "app_gif_screen";
    public static String gifViewed = "gif_viewed";
    public static String kbEmojiSuggestionType = "kb_emoji_suggestion";
    public static String stickerViewed = "sticker_viewed";
    public static String appStickerScreen = "app_sticker_screen";
    /**
     * kbSuggestionDrawer backs both SCREEN_PACK_STICKERS and KB_SUGGESTION_DRAWER.
     */
    public static String kbSuggestionDrawer = "kb_suggestion_drawer";
    public static String kbGifScreen = "kb_gif_screen";
    public static String packageName = "package_name";
    public static String packId = "pack_id";
    public static String sharedPackage = "shared_package";

    /**
     * Identical to packId; either name produces the payload key "pack_id".
     */
    public static String packIdAlt = "pack_id";
    public static String isRecent = "is_recent";
    public static String isTranslated = "is_translated";

    public static String translationLocale = "translation_locale";
    public static String kbStickerScreen = "kb_sticker_screen";
    /**
     * AppSessionLogger writes "session_id" as a literal rather than through this field, so the two
     * agree only while this value is unchanged.
     */
    public static String sessionId = "session_id";

    /** The same keys under the UPPER_SNAKE names that the sticker and GIF loggers use. */
    public static final String SESSION_ID = sessionId, GIF_ID = gifId, STICKER_ID = stickerId, PACK_ID = packId,
            IS_RECENT = isRecent, IS_TRANSLATED = isTranslated, TRANSLATION_LOCALE = translationLocale,
            OTF_TEXT = otfText, RENDERING_TIME = renderingTime, SHARED_AS = sharedAs, SHARED_PACKAGE = sharedPackage,
            VIEWED_PACKAGE = viewedPackage, GIFS = gifs, STICKERS = stickers, HEAD_TYPE = headType,
            HEAD_SOURCE = headSource, HEAD_RELATION = headRelation, HEAD_ID = headId, HEAD_GENDER = headGender,
            HEAD_SOURCE_MASCOT = mascot, HEAD_SOURCE_USER = user, HEAD_SOURCE_DEFAULT = user,
            EVENT_ACTION = feature, FEATURE_STICKER = feature, EVENT_GIF_SHARED = gifShared, EVENT_GIFS_VIEWED = gifViewed,
            STICKER_SHARED = stickerShared, STICKER_VIEWED = stickerViewed, SCREEN_LAST_USED = appGifScreen,
            SCREEN_KEYBOARD_STICKERS = kbGifScreen, SCREEN_PACK_STICKERS = kbSuggestionDrawer,
            SCREEN_QUICK_ACCESS = kbEmojiSuggestionName, SCREEN_APP_STICKERS = appStickerScreen,
            KB_EMOJI_SUGGESTION_TYPE = kbEmojiSuggestionType, KB_SUGGESTION_DRAWER = kbSuggestionDrawer,
            KB_STICKER_SCREEN = kbStickerScreen;
}
