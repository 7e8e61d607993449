/*
 * Writes cloud bubbles for templates through the application database's DAO. insertOrReplace
 * overwrites a row whose key matches and otherwise inserts a new one.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplate;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplateDao;

public class CloudBubbleRepository {

    public static CloudBubbleForTemplateDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getCloudBubbleForTemplateDao();
    }

    public static void save(CloudBubbleForTemplate cloudBubble) {
        getDao().insertOrReplace(cloudBubble);
    }
}
