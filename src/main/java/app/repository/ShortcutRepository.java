/*
 * Keeps shortcut-to-word pairs in the app database and mirrors them in an in-memory map through
 * one lazily created instance. Writes from saveShortcuts, addShortcut and deleteShortcut go
 * straight to the database and leave the map unchanged. The map fills only when loadCache reads
 * every stored row, and clearCache empties it. Each database call fetches the DAO first and does
 * nothing, or returns null, when the storage context or the database is missing.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.ShortcutToWord;
import com.quadarix.bobbleapp.database.ShortcutToWordDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;

public class ShortcutRepository {
    private static ShortcutRepository instance;
    /**
     * Keyed by shortcut, so when two rows share a shortcut, loadCache keeps the word from the
     * later row.
     */
    private Map<String, String> cache = new HashMap<>();

    private ShortcutRepository() { }

    public static ShortcutRepository getInstance() {
        if (instance == null) {
            instance = new ShortcutRepository();
        }
        return instance;
    }

    /**
     * Returns null unless both the storage context and the app database exist.
     */
    private ShortcutToWordDao getDao() {
        ShortcutToWordDao dao = null;
        if ((BobbleApp.getInstance().getStorageContext() != null)
                && (BobbleApp.getInstance().getAppDatabase() != null)) {
            dao = BobbleApp.getInstance().getAppDatabase().getShortcutToWordDao();
        }
        return dao;
    }

    /**
     * Saves the given shortcuts to db
     */
    public void saveShortcuts(List<ShortcutToWord> shortcuts) {
        AbstractDao dao = getDao();
        if (dao == null) {
            return;
        }
        // Null entries are skipped, and insertOrReplace overwrites any stored row that has the
        // same key.
        for (ShortcutToWord object : shortcuts) {
            if (object != null) {
                dao.insertOrReplace(object);
            }
        }
    }

    public List<ShortcutToWord> loadShortcuts() {
        AbstractDao dao = getDao();
        if (dao == null) {
            return null;
        }
        // The cast is needed because the local is typed as AbstractDao.
        return ((ShortcutToWordDao) dao).queryBuilder().build().list();
    }

    /**
     * Adds to the map without clearing it first, so entries deleted from the database stay in the
     * map until clearCache runs.
     */
    public void loadCache() {
        List<ShortcutToWord> shortcuts = loadShortcuts();
        if (shortcuts == null) {
            return;
        }
        for (ShortcutToWord object : shortcuts) {
            cache.put(object.getShortcut(), object.getWord());
        }
    }

    public void addShortcut(String shortcut, String word) {
        ShortcutToWord entry = new ShortcutToWord();
        entry.setShortcut(shortcut);
        entry.setWord(word);
        AbstractDao dao = getDao();
        if (dao == null) {
            return;
        }
        dao.insertOrReplace(entry);
    }

    public void deleteShortcut(ShortcutToWord entry) {
        AbstractDao dao = getDao();
        if (dao != null) {
            dao.delete(entry);
        }
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * Returns the live map itself, so any change the caller makes shows in this instance.
     */
    public Map<String, String> getCache() {
        return cache;
    }
}
