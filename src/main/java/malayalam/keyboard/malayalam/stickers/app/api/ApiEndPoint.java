/*
 * Collects the request addresses the app's network calls use, as string constants, each made by
 * joining one of four base addresses with a resource path. Three bases are private, so the host an
 * endpoint targets is fixed inside this class; only the sports base is public, for callers that
 * build their own paths. Every constant is a constant expression of literals, so Java inlines the
 * resulting strings into the classes that read them, and an edited base or path takes effect only
 * where those classes are recompiled. The class holds no instance state or methods and is read
 * through its static fields alone.
 */
package malayalam.keyboard.malayalam.stickers.app.api;

public class ApiEndPoint {

    /**
     * Main base address; most constants below start with it, including some whose path begins with
     * /logs, so a path prefix does not tell which host a request reaches.
     */
    private static final String BASE_URL = "https://api.vendor.example/v4";

    /**
     * Log base address, ending in the same version segment as the main base; the constants built
     * on it are mostly under /logs, but STORE_FACE also uses it with a non-log path.
     */
    private static final String LOG_BASE_URL = "https://log-api.vendor.example/v4";

    /**
     * This base carries no version segment, so each endpoint built on it supplies its own version
     * in the path, or none.
     */
    private static final String BOBBLIFICATION_BASE_URL = "https://face-api.vendor.example";

    /**
     * The only public base, so code elsewhere can combine it with sports paths not listed here;
     * both cricket score constants below are built from it.
     */
    public static final String SPORTS_BASE_URL = "https://sports-api.scores.example/v2";

    /**
     * Each endpoint is the plain concatenation base + path with no separator added, so every path
     * must begin with a slash; for example REGISTER becomes the main base followed by
     * /users/register.
     */
    public static final String REGISTER = BASE_URL + "/users/register";
    /**
     * VERIFY_CODE, VERIFY_TRUE_CALLER_LOGIN and VERIFY_USER join the same base and path, so all
     * three name one address; changing one of them alone makes it diverge from the other two.
     */
    public static final String VERIFY_CODE = BASE_URL + "/users/verifyUser";
    public static final String VERIFY_TRUE_CALLER_LOGIN = BASE_URL + "/users/verifyUser";
    public static final String VERIFY_USER = BASE_URL + "/users/verifyUser";
    public static final String STORE_GCM = BASE_URL + "/users/storeGCM";
    public static final String FETCH_DYNAMIC_TAB_QUICKREPLY = BASE_URL + "/quickReplyCategories";
    public static final String FETCH_QUICKREPIES_FOR_SELECTED_TAB = BASE_URL + "/quickReplies";
    public static final String STORE_CONTACTS = BASE_URL + "/users/storeContactDetails";
    public static final String SHARE_HEAD_TO_CONNECTION = BASE_URL + "/users/shareCharacter";
    public static final String STICKER_PACKS_NEW_ADDITIONS_COUNT = BASE_URL + "/stickerCategories/newAdditionsCount";
    public static final String NEW_STICKER_PACKS = BASE_URL + "/stickerCategories/newAdditions";
    public static final String SINGLE_STICKER_PACK = BASE_URL + "/stickerCategories/pack";
    public static final String CHECK_FOR_UPDATE_STICKER_PACK = BASE_URL + "/stickerCategories/checkForUpdates";
    public static final String GENERATE_VERIFICATION_CODE = BASE_URL + "/users/generateVerificationCode";
    public static final String GENERATE_ACCESS_TOKEN = BASE_URL + "/users/generateAccessToken";
    public static final String GENERATE_CLIENT_ACCESS_TOKEN = BASE_URL + "/users/generateClientAccessToken";
    public static final String USER_GOOGLE_CONNECT = BASE_URL + "/users/googleConnect";
    public static final String GET_USER_CHARACTER = BASE_URL + "/users/getCharacters";
    public static final String LOG_EVENTS = LOG_BASE_URL + "/logs/events";
    public static final String INTENT_DEFINITIONS = BASE_URL + "/bobbleIntents/getDefinitions";
    public static final String INTENT_SETTINGS = BASE_URL + "/bobbleIntents/getSettings";
    public static final String GET_CONTENT_SUGGESTION = BASE_URL + "/bobbleWeldeLin/getSuggestionsInfo";
    public static final String FETCH_RECOMMENDATION_CONTENT = BASE_URL + "/bobbleWeldeLin/getRecommendations";
    public static final String QUICK_SEARCH = BASE_URL + "/browserAdCampaigns";
    public static final String CONTENT_UPDATE_PROMPTS = BASE_URL + "/contentUpdatePrompts";
    public static final String LOG_SWIPE = LOG_BASE_URL + "/logs/swipeV3";
    /**
     * Versions differ per endpoint on this base: this mask path carries /api/v2, GET_SERVER_HEAD
     * carries /api/v3 and GET_FACIAL_POINTS has none, so editing the base cannot move them
     * together.
     */
    public static final String GET_NN_GRABCUT_MASK = BOBBLIFICATION_BASE_URL + "/api/v2/mask";
    public static final String GET_PROFILE_DETAILS = BASE_URL + "/users/getProfileDetails";
    public static final String UPDATE_PROFILE_DETAILS = BASE_URL + "/users/updateProfileDetails";
    public static final String UPDATE_PROFILE_IMAGE = BASE_URL + "/users/updateProfileImage";
    public static final String LOG_ACTIVATION = LOG_BASE_URL + "/logs/activation";
    public static final String CONTENT_GIF_MOVIES_SEARCHED = BASE_URL + "/movieGifs";
    /**
     * Contains a literal {category_id} segment that is not filled in here; it has to be replaced
     * with an identifier before the address is usable, and the placeholder name must match
     * whatever does the substitution.
     */
    public static final String CONTENT_GIF_MOVIES_SEARCHED_BY_ID = BASE_URL + "/movieGifs/categories/{category_id}/gifs";
    public static final String CONTENT_MOVIE_GIF_DEFAULT = BASE_URL + "/movieGifs/categories";
    public static final String STORE_USER_CHARACTER = BASE_URL + "/users/storeCharacters";
    public static final String GET_FACIAL_POINTS = BOBBLIFICATION_BASE_URL + "/getFacialPoints";
    public static final String GET_SERVER_HEAD = BOBBLIFICATION_BASE_URL + "/api/v3/bobbleHead";
    public static final String LOG_USER_DATA = LOG_BASE_URL + "/logs/userData";
    public static final String MERGED_DICT_REQUEST_URL = BASE_URL + "/bobbleKeyboardLanguages/getCombinedDictionary";
    public static final String USERS_CONFIG = BASE_URL + "/users/getConfig";
    public static final String LOG_ACID = LOG_BASE_URL + "/logs/ACD";
    /**
     * Sent to the main base even though the path starts with /logs, as LOG_PROXIMITY_INFO below is
     * too, unlike the constants built on the log base.
     */
    public static final String POST_DEVICE_STORAGE_STATS = BASE_URL + "/logs/storeDeviceStorageStats";
    /**
     * Built on the log base although its path is not under /logs, so it reaches a different host
     * than GET_FACIAL_POINTS and GET_SERVER_HEAD.
     */
    public static final String STORE_FACE = LOG_BASE_URL + "/bobblify/storeFace";
    public static final String SINGLE_TEMPLATE = BASE_URL + "/templates/download";
    public static final String TEMPLATES = BASE_URL + "/templates";
    public static final String FEATURED_STORIES = BASE_URL + "/stories/featured";
    public static final String STORE_TRENDING_SEARCHES = BASE_URL + "/stickerCategories/getTrendingSearches";
    public static final String ASSETS_URL = BASE_URL + "/resources/getAssetsUrl";
    public static final String LOG_PROXIMITY_INFO = BASE_URL + "/logs/storeProximityInfo";
    public static final String GET_USER_PERSONALISED_DICTIONARIES = BASE_URL + "/users/getUserDictionaries";
    public static final String POST_STORE_USER_DICTIONARIES = BASE_URL + "/users/storeUserDictionaries";
    public static final String SEND_CHARACTER_DOWNLOAD_NOTIFICATION = BASE_URL + "/users/sendCharacterDownloadNotification";
    public static final String NATIVE_ADS_URL = BASE_URL + "/users/getInContentRecommendations";
    public static final String PUT_USER_KEYBOARD_PREFERENCES = BASE_URL + "/users/storeUserPreferences";
    public static final String GET_USER_KEYBOARD_PREFERENCES = BASE_URL + "/users/getUserPreferences";
    public static final String FEEDBACK = BASE_URL + "/users/feedback";
    public static final String GET_LANGUAGES_INFO = BASE_URL + "/users/getLanguagesInfo";
    public static final String GET_GIF_TRANSLATED_INFO = BASE_URL + "/bobbleAnimationPacks/getTranslatedInfo";
    /**
     * The placeholder here is {id}, while STICKER_PACK_RESOURCE uses {categoryId} and the movie
     * GIF path uses {category_id}; each constant needs the name its own substitution expects.
     */
    public static final String BOBBLE_ANIMATION_PACK_RESOURCE = BASE_URL + "/bobbleAnimationPacks/{id}/download";
    public static final String CHECK_FOR_UPDATE_ANIMATION_PACK = BASE_URL + "/bobbleAnimationPacks/checkForUpdates";
    public static final String STICKERS_INFO = BASE_URL + "/stickers/getInfo";
    public static final String GET_CONNECTION_CHARACTER = BASE_URL + "/users/getConnectionCharacter";
    public static final String GET_BUGGY_SUGGESTION = BASE_URL + "/bobbleBuggyContents/getSuggestions";
    public static final String GET_CONNECTIONS = BASE_URL + "/users/getConnections";
    public static final String GET_CONNECTION_CHARACTER_SUGGESTIONS = BASE_URL + "/users/getConnectionCharacterSuggestions";
    public static final String APP_LIST_NEW = LOG_BASE_URL + "/logs/UIAD";
    public static final String APP_DEBUG_DATA = LOG_BASE_URL + "/logs/appDebugData";
    public static final String POST_STORE_BROWSER_HISTORY_DETAIL = BASE_URL + "/users/storeBrowseHistoryDetails";
    public static final String NEW_BOBBLE_ANIMATION_PACKS = BASE_URL + "/bobbleAnimationPacks/store";
    public static final String HEARTBEAT = LOG_BASE_URL + "/logs/heartbeat";
    public static final String GET_TRANSLATED_INFO = BASE_URL + "/stickerCategories/getTranslatedInfo";
    public static final String STICKER_PACK_RESOURCE = BASE_URL + "/stickerCategories/{categoryId}/download";
    public static final String PLANETWORX_GEOPOINT_DATA = LOG_BASE_URL + "/logs/UGPD";
    public static final String PLANETWORX_LOCATION_DATA = LOG_BASE_URL + "/logs/ULD";
    public static final String PLANETWORX_WIFI_DATA = LOG_BASE_URL + "/logs/UWFD";
    public static final String FETCH_THEMES = BASE_URL + "/bobbleKeyboardThemes/getList";
    /**
     * Ends with a slash and names no resource after it, so it is a prefix: text appended directly
     * after it forms the final path segment.
     */
    public static final String FETCH_THEME_DETAIL = BASE_URL + "/bobbleKeyboardThemes/";
    public static final String GET_BOBBLE_KEYBOARD_LANGUAGES_LIST = BASE_URL + "/bobbleKeyboardLanguages";
    public static final String GET_BOBBLE_APP_LANGUAGES_SUGGESTIONS = BASE_URL + "/bobbleKeyboardLanguages/languageSuggestions";
    public static final String EMOJI_KEYWORD_MAPPING = BASE_URL + "/users/getEmojiKeywordMapping";
    public static final String EMOJI_AS_STICKER_DATA = BASE_URL + "/emojiStickers";
    public static final String CRICKET_LIVE_SCORE_HTTP = SPORTS_BASE_URL + "/cricket/instantScore";
    public static final String KEYBOARD_PROMOTIONAL_OFFERS = BASE_URL + "/keyboardPromotionalOffers";
    public static final String APP_PROMOTIONAL_OFFERS = BASE_URL + "/appPromotionalOffers";
    public static final String POP_TEXT = BASE_URL + "/keyboardPopTextStyles";
    public static final String GET_INVITE_FRIEND_SUGGESTIONS = BASE_URL + "/users/getInviteFriendSuggestions";
    public static final String MISSING_EXPRESSIONS_WIGS = BASE_URL + "/stickerCategories/getExpressionsWigsInfo";
    public static final String CRICKET_LIVE_SCORE = SPORTS_BASE_URL+"/cricket/livescore";
    public static final String YEARLY_REVIEW_END_POINT = BASE_URL + "/users/yearlyKeyboardUsageStories";

    public static final String KEYBOARD_SHORTCUTS = BASE_URL + "/users/keyboardShortcuts";
    public static final String ONBOARDING_LAYOUT_SUGGESTIONS = BASE_URL + "/bobbleKeyboardLanguages/languageLayoutSuggestions";
    public static final String SOCIAL_MEDIA_ACCOUNTS = BASE_URL + "/socialMediaAccounts";
}
