/*
 * fetchLanguages sends one GET with the device id, run with the app's single executor. On success,
 * saveLayouts merges each listed layout into its stored copy and writes it back. The chosen
 * layouts then go to LanguageDownloadManager. The merge turns the stored model into a Gson tree,
 * overwrites only the keys the server sent, and reads a model back, so fields the server leaves
 * out keep their stored values. Network errors are only logged.
 */
package languages;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.layouts.LayoutRepository;
import app.network.ErrorResponseHandler;
import app.prefs.DeviceIdProvider;
import app.threads.AppExecutors;
import malayalam.keyboard.malayalam.stickers.app.api.ApiEndPoint;

/**
 * Fetches the keyboard languages the server offers and keeps their layouts in the layouts table.
 */
public class KeyboardLanguageManager {

    private static final String TAG = "KeyboardLanguageManager";
    /**
     * Created when the class loads and holds no state, so each fetch works on its own.
     */
    private static final KeyboardLanguageManager instance = new KeyboardLanguageManager();

    public static KeyboardLanguageManager getInstance() {
        return instance;
    }

    /**
     * Stores the listed layouts, then requests the resources of every listed language when
     * downloadAll, else of the downloaded ones when updateDownloaded (changed urls download again).
     */
    public void fetchLanguages(boolean updateDownloaded, boolean downloadAll) {
        // Tagged with TAG, so the request can be cancelled by that tag through AndroidNetworking.
        AndroidNetworking.get(ApiEndPoint.GET_BOBBLE_KEYBOARD_LANGUAGES_LIST)
                .addQueryParameter("deviceId", DeviceIdProvider.getInstance().getDeviceId())
                .setTag(TAG)
                .setExecutor(AppExecutors.getSingleExecutor())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            List<LayoutsModel> layouts = saveLayouts(response);
                            List<LayoutsModel> downloads = new ArrayList<>();
                            for (LayoutsModel layout : layouts) {
                                // Example: with downloadAll false and updateDownloaded true, a
                                // downloaded layout is queued and a layout not downloaded is only
                                // saved. With both false, every layout is still saved and an empty
                                // list is passed on.
                                if (downloadAll || (updateDownloaded && layout.isDownloaded())) {
                                    downloads.add(layout);
                                }
                            }
                            LanguageDownloadManager.getInstance().requestDownloadAll(downloads);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorResponse(error, TAG);
                    }
                });
    }

    /**
     * Each listed layout ("languages"[]."layouts"[]) is laid over its stored copy: the server's
     * fields are replaced, the local files and state kept. Returns the stored layouts.
     */
    private List<LayoutsModel> saveLayouts(JSONObject response) throws JSONException {
        Gson gson = new Gson();
        // Keyed by id so each listed layout finds its stored copy in one lookup. Stored layouts
        // the server no longer lists are left untouched.
        Map<Long, LayoutsModel> stored = new HashMap<>();
        for (LayoutsModel layout : LayoutRepository.getInstance().getAllLayouts()) {
            stored.put(layout.getId(), layout);
        }
        List<LayoutsModel> saved = new ArrayList<>();
        JSONArray languages = response.optJSONArray("languages");
        // A missing "languages" or "layouts" array counts as empty instead of throwing.
        for (int i = 0; languages != null && i < languages.length(); i++) {
            JSONArray layouts = languages.getJSONObject(i).optJSONArray("layouts");
            for (int j = 0; layouts != null && j < layouts.length(); j++) {
                // Converted from org.json to a Gson tree so its fields can be laid over the Gson
                // form of the stored model.
                JsonObject listed = JsonParser.parseString(layouts.getJSONObject(j).toString()).getAsJsonObject();
                LayoutsModel old = stored.get(listed.get("id").getAsLong());
                // A layout not yet stored starts from an empty object, so the fields the server
                // does not send get whatever Gson gives missing fields.
                JsonObject merged = old == null ? new JsonObject() : gson.toJsonTree(old).getAsJsonObject();
                for (Map.Entry<String, JsonElement> field : listed.entrySet()) {
                    // add replaces a key already present, so the server's value wins for every
                    // field it sends.
                    merged.add(field.getKey(), field.getValue());
                }
                LayoutsModel layout = gson.fromJson(merged, LayoutsModel.class);
                // Written as soon as it is merged, before the next listed layout is read.
                LayoutRepository.getInstance().updateLayout(layout);
                saved.add(layout);
            }
        }
        // Only the listed layouts are returned, in the server's order, for onResponse to choose
        // downloads from.
        return saved;
    }
}
