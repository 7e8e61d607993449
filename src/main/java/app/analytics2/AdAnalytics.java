/*
 * Builds JSON payloads for keyboard ad and search-suggestion events and hands each one, as a
 * string, to AnalyticsTracker.logEvent under the feature category. Every report method stamps the
 * payload with the input service's session id and adds the current package name from
 * KeyboardSwitcher. The only state shared between calls is a static map from a category_package
 * key to a generated ad id. View reports mint a fresh UUID and overwrite the entry,
 * smart-suggestion clicks reuse it or mint one, and plain clicks only read it, so a plain click
 * carries an ad id only if a view or smart click for the same ad ran first. Every method wraps its
 * work in a try, so a failure drops the event instead of reaching the caller.
 */
package app.analytics2;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleInputService;

import java.util.HashMap;
import java.util.UUID;

import keyboard.KeyboardManager;
import keyboard.LanguageConfig;

import org.json.JSONObject;

public class AdAnalytics {

    public static int MAX_AD_COUNT = 6;
    public static int MIN_AD_COUNT = 3;

    // generated ad ids, keyed by "<category>_<package name>"
    private static HashMap<String, String> adIdsByKey = new HashMap<>();
    /**
     * Only updateMaxRecordedValue writes this, and only upward from its starting value of 0.
     */
    private static int maxRecordedValue = 0;

    /**
     * Reports a failed ad API request under the caller's screen name, using the same
     * api_request_identifier key that reportAdApiRequestCalled writes.
     */
    public static void reportAdApiRequestFailed(String screenName,
                                                String apiRequestIdentifier,
                                                String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("session_id", BobbleInputService.sUniqueSessionId);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            jsonObject.put("error_message", errorMsg);

            app.contacts.AnalyticsTracker.getInstance().logEvent(screenName, "feature",
                    "kb_ad_api_request_failed", jsonObject.toString());
        } catch (Exception e) {
            // Any exception while building or logging the payload is only printed, and the event
            // is dropped.
            e.printStackTrace();
        }
    }


    /**
     * Logs that an ad request was sent; the provider field is derived from the placement id, and
     * the category identifier cached by AppNextCachedAds is added only when category is non-empty
     * and has an entry there.
     */
    public static void reportAdApiRequestCalled(int adType,
                                                String category,
                                                String placementId,
                                                String apiRequestIdentifier,
                                                String screenName) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("session_id", BobbleInputService.sUniqueSessionId);

            // equalsIgnoreCase makes "Local" or "LOCAL" count as local as well; any other
            // placement, including an empty one, is reported as appNext, and a null placementId
            // throws here so the catch drops the event.
            if (placementId.equalsIgnoreCase("local")) {
                jsonObject.put("provider", "local");
            } else {
                jsonObject.put("provider", "appNext");
            }

            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("ad_type", adType);
            jsonObject.put("placement_id", placementId);

            // isEmpty runs first, so a null category throws and drops the event while an empty one
            // just skips the field; a category missing from the identifier map also leaves
            // category_identifier out.
            if (!category.isEmpty() &&
                    AppNextCachedAds.getInstance().getIdentifier().containsKey(category)) {
                jsonObject.put("category_identifier",
                        AppNextCachedAds.getInstance().getIdentifier().get(category));
            }

            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            app.contacts.AnalyticsTracker.getInstance().logEvent(screenName, "feature",
                    "kb_ad_api_request_called",
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a click on a standard ad suggestion; the screen name is fixed to kb_ad_suggestions and
     * the provider is always appNext, whatever the placement.
     */
    public static void reportAdClicked(String adPackageName,
                                       String adCategory,
                                       String adType,
                                       String category,
                                       String displayPosition) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("session_id", BobbleInputService.sUniqueSessionId);

            // ad_id is the id the last view of this ad stored; without a view the click goes out
            // without an ad_id.
            if (adIdsByKey.containsKey(adCategory + "_" + adPackageName)) {
                jsonObject.put("ad_id", adIdsByKey.get(adCategory + "_" + adPackageName));
            }
            jsonObject.put("ad_package_name", adPackageName);
            jsonObject.put("ad_category", adCategory);
            jsonObject.put("provider", "appNext");
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("display_position", displayPosition);
            jsonObject.put("ad_type", adType);

            app.contacts.AnalyticsTracker.getInstance().logEvent("kb_ad_suggestions", "feature",
                    "kb_ad_clicked",
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a click on a single-mode ad (ad_type 2), where isSmartSuggestion chooses both the
     * screen name and whether keyword_searched is sent; unlike reportAdClicked, it always sends an
     * ad_id.
     */
    public static void reportSmartSuggestionAdClicked(String adPackageName,
                                                      String keywordSearched,
                                                      String orientation,
                                                      String adCategory,
                                                      String placementId, String provider,
                                                      boolean isSmartSuggestion,
                                                      String dictionary, String flow) {
        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("session_id", BobbleInputService.sUniqueSessionId);

            jsonObject.put("ad_package_name", adPackageName);
            jsonObject.put("ad_category", adCategory);
            jsonObject.put("provider", provider);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());

            // Each click reuses the id already stored under the same key, minting one only when none is stored.
            // For example, category "games" and package "com.x" give the key "games_com.x".
            String adId = adIdsByKey.get(adCategory + "_" + adPackageName);
            if (adId == null) {
                // Concatenating with "" turns the UUID into its 36-character string form.
                adId = UUID.randomUUID() + "";
                adIdsByKey.put(adCategory + "_" + adPackageName, adId);
            }

            jsonObject.put("ad_id", adId);
            jsonObject.put("ad_type", 2);
            jsonObject.put("placement_id", placementId);
            jsonObject.put("display_mode", "single");
            jsonObject.put("orientation", orientation);
            jsonObject.put("is_smart_suggestion", isSmartSuggestion ? 1 : 0);
            if (isSmartSuggestion) {
                jsonObject.put("keyword_searched", keywordSearched);
            }
            jsonObject.put("dict", dictionary);
            jsonObject.put("api_request_identifier", "");
            jsonObject.put("flow", flow);
            jsonObject.put("category_identifier",
                    AppNextCachedAds.getInstance().getIdentifier().get(adCategory));

            // For example, isSmartSuggestion true gives screen kb_smart_suggestions with
            // keyword_searched set, while false gives kb_ad_suggestions and no keyword field.
            String eventName = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            app.contacts.AnalyticsTracker.getInstance().logEvent(eventName, "feature",
                    "kb_ad_clicked",
                    jsonObject.toString());

        } catch (Exception e) {
        }
    }

    /**
     * Logs a view of a single-mode ad with the same fields as the smart click, but always replaces
     * the stored ad id, so each view starts a new id that later clicks on the same category and
     * package pick up.
     */
    public static void reportSmartSuggestionAdViewed(String adPackageName,
                                                     String keywordSearched,
                                                     String orientation,
                                                     String adCategory,
                                                     String placementId, String provider,
                                                     boolean isSmartSuggestion,
                                                     String dictionary, String flow) {

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("session_id", BobbleInputService.sUniqueSessionId);

            jsonObject.put("ad_package_name", adPackageName);
            jsonObject.put("ad_category", adCategory);
            jsonObject.put("provider", provider);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());

            String adId = UUID.randomUUID() + "";
            // Because this overwrites, two views of the same ad before a click leave only the
            // second id in the map, and the click reports that one.
            adIdsByKey.put(adCategory + "_" + adPackageName, adId);

            jsonObject.put("ad_id", adId);
            jsonObject.put("ad_type", 2);
            jsonObject.put("placement_id", placementId);
            jsonObject.put("display_mode", "single");
            jsonObject.put("orientation", orientation);
            jsonObject.put("is_smart_suggestion", isSmartSuggestion ? 1 : 0);
            if (isSmartSuggestion) {
                jsonObject.put("keyword_searched", keywordSearched);
            }
            jsonObject.put("dict", dictionary);
            jsonObject.put("api_request_identifier", "");
            jsonObject.put("flow", flow);

            if (!adCategory.isEmpty() &&
                    AppNextCachedAds.getInstance().getIdentifier().containsKey(adCategory)) {
                jsonObject.put("category_identifier",
                        AppNextCachedAds.getInstance().getIdentifier().get(adCategory));
            }

            String eventName = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";

            app.contacts.AnalyticsTracker.getInstance().logEvent(eventName, "feature",
                    "kb_ad_viewed",
                    jsonObject.toString());

        } catch (Exception e) {
        }
    }


    /**
     * Logs which search suggestion the user picked; the current layout is read once, so layout_id
     * and language_version describe the same layout, and position is sent as
     * suggestion_chosen_index exactly as given.
     */
    public static void reportSearchSuggestionClicked(String languageCode,
                                                     String textTyped,
                                                     String text,
                                                     int position) {
        try {
            LayoutsModel layoutsModel = KeyboardManager.getInstance().getCurrentLayout();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("session_id", BobbleInputService.sUniqueSessionId);
            jsonObject.put("language_code", languageCode);
            jsonObject.put("layout_id", layoutsModel.getId());
            // Only the second element of the pair from getLanguageVersionPair is sent as the
            // version.
            jsonObject.put("language_version", LanguageConfig.getLanguageVersionPair(layoutsModel).second);
            jsonObject.put("text_searched", textTyped);
            jsonObject.put("suggestion_chosen", text);
            jsonObject.put("suggestion_chosen_index", position);
            jsonObject.put("api_request_identifier", "");
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("orientation", "Vertical");
            app.contacts.AnalyticsTracker.getInstance().logEvent("kb_smart_suggestions", "feature",
                    "kb_search_suggestion_clicked", jsonObject.toString());
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Reports a shown suggestion with the same fields as the click report, under
     * kb_search_suggestion_viewed and the suggestion_shown keys, with a fixed Vertical orientation
     * and an empty request identifier.
     */
    public static void reportSearchSuggestionViewed(String languageCode,
                                                    String textTyped,
                                                    String text,
                                                    int position) {
        try {
            // If the layout lookup or the version pair throws, the empty catch drops the event
            // without any trace.
            LayoutsModel layoutsModel = KeyboardManager.getInstance().getCurrentLayout();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleInputService.sUniqueSessionId);
            jsonObject.put("language_code", languageCode);
            jsonObject.put("layout_id", layoutsModel.getId());
            jsonObject.put("language_version", LanguageConfig.getLanguageVersionPair(layoutsModel).second);
            jsonObject.put("text_searched", textTyped);
            jsonObject.put("suggestion_shown", text);
            jsonObject.put("suggestion_shown_index", position);
            jsonObject.put("api_request_identifier", "");
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("orientation", "Vertical");
            app.contacts.AnalyticsTracker.getInstance().logEvent("kb_smart_suggestions", "feature",
                    "kb_search_suggestion_viewed", jsonObject.toString());
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Keeps the largest value seen so far; for example, after calls with 4, 9 and 2 the field
     * holds 9.
     */
    public static void updateMaxRecordedValue(int value) {
        maxRecordedValue = Math.max(maxRecordedValue, value);
    }

    /**
     * Logs an ad impression on the caller's screen, with provider and category identifier
     * following the same rules as reportAdApiRequestCalled; a fresh ad id is minted and stored
     * under the category_package key so a following click can report it.
     */
    public static void reportAdViewed(String screenName,
                                      String adPackageName,
                                      String adCategory,
                                      String adType,
                                      String category,
                                      String placementId,
                                      String apiRequestIdentifier,
                                      String flow) {

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("session_id", BobbleInputService.sUniqueSessionId);

            jsonObject.put("ad_package_name", adPackageName);
            jsonObject.put("ad_category", adCategory);

            if (placementId.equalsIgnoreCase("local")) {
                jsonObject.put("provider", "local");
            } else {
                jsonObject.put("provider", "appNext");
            }

            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());

            String adId = UUID.randomUUID() + "";
            // For example, adCategory "shopping" with package "com.y" replaces whatever id
            // "shopping_com.y" held, so reportAdClicked will report this new id from now on.
            adIdsByKey.put(adCategory + "_" + adPackageName, adId);

            jsonObject.put("ad_id", adId);
            jsonObject.put("ad_type", adType);
            jsonObject.put("placement_id", placementId);

            if (!category.isEmpty() &&
                    AppNextCachedAds.getInstance().getIdentifier().containsKey(category)) {
                jsonObject.put("category_identifier",
                        AppNextCachedAds.getInstance().getIdentifier().get(category));
            }

            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            jsonObject.put("flow", flow);

            app.contacts.AnalyticsTracker.getInstance().logEvent(screenName, "feature",
                    "kb_ad_viewed",
                    jsonObject.toString());

        } catch (Exception e) {
        }
    }
}
