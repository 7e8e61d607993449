/*
 * Runs on a worker thread to parse an animation-pack JSON response into BobbleAnimationPackData
 * with Gson, hand it to AnimationPackManager for download, and then possibly adopt this request's
 * language as the stored user language. All request context (pack id, date, order, category,
 * priority, download listener, preferences, language tag and index) is read from the
 * BobbleAnimationResponseListener that submitted it. Any exception is printed and swallowed, and
 * call returns null.
 */
package app.network;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.BobbleAnimationPackData;

import app.contacts.AnalyticsTracker;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AnimationTypes;

class BobbleAnimationParseTask implements Callable {


    /**
     * Source of the download parameters and of the preferences used in the language check.
     */
    final BobbleAnimationResponseListener listener;
    final JSONObject json;

    @Override
    public Object call() {
        try {

            // wigInfo entries are turned into strings before parsing
            if (json.has("wigsV2")) {
                JSONArray wigInfoV2Array = json.getJSONArray("wigsV2");
                for (int i = 0; i < wigInfoV2Array.length(); i++) {
                    // The cast expects every wigsV2 element to be a JSON object; any other element
                    // throws, and the catch below then skips both the parse and the download
                    // request.
                    JSONObject wigInfoV2Object = (JSONObject) wigInfoV2Array.get(i);
                    if (wigInfoV2Object.has("wigInfo")) {
                        wigInfoV2Object.put("wigInfo", wigInfoV2Object.get("wigInfo").toString());
                    }
                    wigInfoV2Array.put(i,wigInfoV2Object);
                }
            }

            // Gson reads the mutated json, so the wigInfo conversion above must run first.
            BobbleAnimationPackData httpResponse = BobbleApp.getInstance().getGson().fromJson(json.toString(), BobbleAnimationPackData.class);

            // The download is requested before the language check, so it happens whether or not
            // the language preference changes afterwards.
            AnimationPackManager.getInstance().requestAnimationPackDownload(listener.packId, listener.date, listener.order, httpResponse, listener.category, listener.priority, listener.listener);

            if (!listener.prefs.getUserLanguagePref().get().equals(listener.languageTag)) {
                // The parsed data is serialised back to JSON so the first animation can be
                // inspected by key; the language is adopted only when that first animation carries
                // bobbleAnimationTranslatedOTFText.
                JSONObject jsonObject = new JSONObject(BobbleApp.getInstance().getGson().toJson(httpResponse));
                if (jsonObject.has("bobbleAnimations")) {
                    JSONArray animationsJsonArray = jsonObject.getJSONArray("bobbleAnimations");
                    if (animationsJsonArray.length() > 0) {
                        JSONObject animationJsonObject1 = (JSONObject) animationsJsonArray.get(0);
                        if (null != animationJsonObject1 && animationJsonObject1.has("bobbleAnimationTranslatedOTFText")) {
                            listener.prefs.getUserLanguagePref().set(listener.languageTag);
                            // Setting the switched flag here means the analytics event fires at
                            // most once, and only for language index 0.
                            if (listener.languageIndex == 0 && !listener.prefs.getLanguageSwitchedPref().get()) {
                                listener.prefs.getLanguageSwitchedPref().set(true);
                                AnalyticsTracker.getInstance().trackEvent("language", "Content language switched to device language", "content_language_switched_to_device_language", "", System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                            }
                        }
                        if (null != animationJsonObject1 && animationJsonObject1.has("otfTextTranslations")) {
                            animationJsonObject1.getString("otfTextTranslations");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    BobbleAnimationParseTask(BobbleAnimationResponseListener listener, JSONObject json) {
        this.listener = listener;
        this.json = json;
    }

}
