/*
 * Wraps the layouts table and a stored dictionary URI. The single instance is made when the class
 * loads and keeps one SharedPreferences editor for its lifetime. A URI set by setDictionaryUri is
 * not read back by getDictionaryUri until save applies it.
 */
package keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.List;

import app.layouts.LayoutRepository;

/**
 * The keyboard's stored layouts and the dictionary it uses. setDictionaryUri only stages its
 * change; save() commits it.
 */
public class LayoutManager {
    public static final LayoutManager instance = new LayoutManager();
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private LayoutManager() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "layout_manager", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public List<LayoutsModel> getLayouts() {
        return LayoutRepository.getInstance().getAllLayouts();
    }

    /**
     * Each layout is written separately through the repository, in list order.
     */
    public void updateLayouts(List<LayoutsModel> layouts) {
        for (LayoutsModel layout : layouts) {
            LayoutRepository.getInstance().updateLayout(layout);
        }
    }

    /** Null until a dictionary is set. */
    public String getDictionaryUri() {
        return prefs.getString("dictionary_uri", null);
    }

    public void setDictionaryUri(String uri) {
        editor.putString("dictionary_uri", uri);
    }

    /**
     * apply writes asynchronously and commits everything staged on the shared editor since the
     * last save.
     */
    public void save() {
        editor.apply();
    }
}
