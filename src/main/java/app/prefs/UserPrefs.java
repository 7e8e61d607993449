package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.topbar.IconType;

import java.util.ArrayList;
import java.util.List;

/**
 * The order of the top bar icons and the user's prompt state. The two icon orders are held in
 * memory by their setters and written by their save methods.
 */
public class UserPrefs {
    private static final String LEFT_STRIP_ORDER = "left_strip_order";
    private static final String DRAG_N_DROP_ORDER = "drag_n_drop_order";
    private static final String REMOTE_CONFIG_ORDER = "remote_config_order";
    private static final String ICON_MIGRATION_PENDING = "icon_migration_pending";
    /**
     * The left strip holds at most this many icons; the rest go to drag-and-drop.
     */
    private static final int LEFT_STRIP_SIZE = 6;

    public static final UserPrefs instance = new UserPrefs();

    private final SharedPreferences prefs;
    private ArrayList<IconType> leftStripOrder;
    private ArrayList<IconType> dragNDropOrder;

    private UserPrefs() {
        prefs = BobbleApp.getInstance().getSharedPrefs(BobbleApp.getInstance(), "user_prefs", Context.MODE_PRIVATE);
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    private ArrayList<IconType> readOrder(String key) {
        ArrayList<IconType> order = new Gson().fromJson(prefs.getString(key, "[]"), new TypeToken<ArrayList<IconType>>() {
        }.getType());
        return order != null ? order : new ArrayList<IconType>();
    }

    private void writeOrder(String key, List<IconType> order) {
        prefs.edit().putString(key, new Gson().toJson(order)).apply();
    }

    public synchronized ArrayList<IconType> getLeftStripOrder() {
        if (leftStripOrder == null) {
            leftStripOrder = readOrder(LEFT_STRIP_ORDER);
        }
        return leftStripOrder;
    }

    public synchronized void setLeftStripOrder(List<IconType> order) {
        leftStripOrder = new ArrayList<>(order);
    }

    public void saveLeftStripOrder() {
        writeOrder(LEFT_STRIP_ORDER, getLeftStripOrder());
    }

    public synchronized ArrayList<IconType> getDragNDropOrder() {
        if (dragNDropOrder == null) {
            dragNDropOrder = readOrder(DRAG_N_DROP_ORDER);
        }
        return dragNDropOrder;
    }

    public synchronized void setDragNDropOrder(List<IconType> order) {
        dragNDropOrder = new ArrayList<>(order);
    }

    public void saveDragNDropOrder() {
        writeOrder(DRAG_N_DROP_ORDER, getDragNDropOrder());
    }

    /** Adds the left strip's icons, in their order, to the list. */
    public void getLeftIcons(List<IconType> icons) {
        icons.addAll(getLeftStripOrder());
    }

    /** Adds the other (drag-and-drop) icons, in their order, to the list. */
    public void getRightIcons(List<IconType> icons) {
        icons.addAll(getDragNDropOrder());
    }

    /**
     * The icon order the config delivered; empty until one is stored.
     */
    public ArrayList<IconType> getRemoteConfigOrder() {
        return readOrder(REMOTE_CONFIG_ORDER);
    }

    /**
     * True until set, so users upgrading from a version without icon orders are migrated.
     */
    public boolean isIconMigrationPending() {
        return prefs.getBoolean(ICON_MIGRATION_PENDING, true);
    }

    public void setIconMigrationPending(boolean pending) {
        prefs.edit().putBoolean(ICON_MIGRATION_PENDING, pending).apply();
    }

    /**
     * Builds the icon orders from the config's order when none is stored yet: its first six
     * icons go to the left strip and the others to drag-and-drop. Stored orders are kept.
     */
    public synchronized void migrateIcons() {
        if (!getLeftStripOrder().isEmpty() || !getDragNDropOrder().isEmpty()) {
            return;
        }
        ArrayList<IconType> remoteConfig = getRemoteConfigOrder();
        int split = Math.min(LEFT_STRIP_SIZE, remoteConfig.size());
        setLeftStripOrder(remoteConfig.subList(0, split));
        setDragNDropOrder(remoteConfig.subList(split, remoteConfig.size()));
        saveLeftStripOrder();
        saveDragNDropOrder();
    }

    public boolean isUserBlocked() {
        return prefs.getBoolean("user_blocked", false);
    }

    public int getPromptShownCount() {
        return prefs.getInt("prompt_shown_count", 0);
    }

    public boolean isPromptDismissed() {
        return prefs.getBoolean("prompt_dismissed", false);
    }
}
