/*
 * Gives static access to stored faces through the DAO fetched from the application database on
 * each call. Faces can be removed either as an entity or by their key.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.FaceDao;

import java.util.Date;
import java.util.List;

public class FaceRepository {

    public static FaceDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getFaceDao();
    }

    public static void saveFace(Face face) {
        // Stamps the update time before every write, so both new and replaced faces carry the time
        // of their last save.
        face.setUpdatedAt(new Date());
        getDao().insertOrReplace(face);
    }

    public static Face getFaceById(Long id) {
        return getDao().load(id);
    }

    public static List<Face> getAllFaces() {
        return getDao().loadAll();
    }

    public static void removeFace(Face face) {
        getDao().delete(face);
    }

    public static void removeFaceById(long id) {
        getDao().deleteByKey(id);
    }
}
