/*
 * Parses a JSON array string into ImpressionTracker objects with the app-wide Gson instance,
 * returning null for blank or "null" text.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.ImpressionTracker;

import java.util.List;

public final class ImpressionTrackerParser {
    public static List<ImpressionTracker> parseImpressionTrackers(String str) {
        Gson gson = BobbleApp.getInstance().getGson();
        if (ValueUtils.isNotBlank(str) && !str.equalsIgnoreCase("null")) {
            // The anonymous TypeToken keeps the element type so Gson builds ImpressionTracker
            // items.
            return (List) gson.fromJson(str, new TypeToken<List<ImpressionTracker>>() {
            }.getType());
        } else {
            return null;
        }
    }
}
