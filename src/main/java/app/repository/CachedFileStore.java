/*
 * Reads and writes cached-file rows through the DAO fetched from the application's database on
 * each call, so the class holds no state of its own. save reuses the id of a row already stored
 * for the same url, found through findByUrl, so that insertOrReplace overwrites that row instead
 * of adding a second one for the url.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.CachedFileDao;
import com.quadarix.bobbleapp.database.CachedFileEntity;

import java.util.List;

/** Local copies of downloaded files, looked up by their url. */
public class CachedFileStore {

    public static CachedFileDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getCachedFileDao();
    }

    public static CachedFileEntity findByUrl(String url) {
        List<CachedFileEntity> files = getDao().queryBuilder().where(CachedFileDao.Properties.Url.eq(url)).limit(1).list();
        // Returns null when no row has this url. If several rows share it, limit(1) keeps only the
        // first one returned.
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * A file already stored for the same url is replaced.
     */
    public static void save(CachedFileEntity file) {
        // A file that already carries an id is written under that id without any url lookup.
        if (file.getId() == null) {
            CachedFileEntity stored = findByUrl(file.getUrl());
            if (stored != null) {
                file.setId(stored.getId());
            }
        }
        getDao().insertOrReplace(file);
    }

    public static List<CachedFileEntity> getAll() {
        return getDao().loadAll();
    }

    public static void delete(long id) {
        getDao().deleteByKey(id);
    }
}
