package repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.HeadSuggestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The head suggestions of the server's last answer to getConnectionCharacterSuggestions, which
 * ApiClient keeps as {"connectionCharacterSuggestions": [{"id", "name", "imageURL"}]}.
 */
public class HeadSuggestionRepository {
    private static final String KEY = "connectionCharacterSuggestions";

    private static SharedPreferences data() {
        return BobbleApp.getInstance().getSharedPreferences("api_data", Context.MODE_PRIVATE);
    }

    /** The stored suggestions, or null when none were fetched. */
    public static List<HeadSuggestion> getHeadSuggestions() {
        String stored = data().getString(KEY, null);
        if (stored == null) {
            return null;
        }
        HeadSuggestion[] suggestions = new Gson().fromJson(JsonParser.parseString(stored).getAsJsonObject().get(KEY), HeadSuggestion[].class);
        return suggestions == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(suggestions));
    }

    /** Drops a suggestion once its head is added. */
    public static void removeSuggestion(long id) {
        List<HeadSuggestion> suggestions = getHeadSuggestions();
        if (suggestions == null) {
            return;
        }
        suggestions.removeIf(suggestion -> suggestion.getId() == id);
        JsonObject stored = new JsonObject();
        stored.add(KEY, new Gson().toJsonTree(suggestions));
        data().edit().putString(KEY, stored.toString()).apply();
    }
}
