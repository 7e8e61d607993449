/*
 * Keeps per-key dirty flags in a private preference file through one lazily built instance that
 * shares a static reader and editor. setDirty only stages a prefixed flag; isDirty reads stored
 * values, so it returns false until apply or clear writes the flag out.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import app.util.Logger;

public class DirtyPrefs {
    private static DirtyPrefs instance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    public static synchronized DirtyPrefs getInstance() {
        if (instance==null){
            instance =new DirtyPrefs();
        }
        return instance;
    }
    @SuppressLint("CommitPrefEdits")
    private DirtyPrefs() {
        prefs = BobbleApp.getInstance().
                getSharedPrefs(BobbleApp.getInstance(), "bobble_dirty_setting", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void apply() {
        if (editor != null) {
            Logger.debug("DirtyPrefs","DirtyPrefs apply");
            editor.apply();
        }
    }

    public void clear(){
        // On commit Android runs the clear before any staged puts, so flags staged beforehand are
        // still written.
        editor.clear();
        editor.commit();
    }

    public void setDirty(String key){
        editor.putBoolean("kb_user_setting_dirty_" + key,true);
    }

    public boolean isDirty(String key){
        return prefs.getBoolean("kb_user_setting_dirty_" + key,false);
    }
}
