/*
 * Saves template actors with a fresh update time and loads them all from the app database;
 * TemplateRepository also queries this DAO by template id.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.TemplateActorDao;

import java.util.Date;
import java.util.List;

public class TemplateActorRepository {
    public static TemplateActorDao getDao(){
        return BobbleApp.getInstance().getAppDatabase().getTemplateActorDao();
    }

    public static void saveTemplateActor(TemplateActor templateActor){
        templateActor.setUpdatedAt(new Date());
        getDao().insertOrReplace(templateActor);
    }

    public static List<TemplateActor> getAllTemplateActors(){
        return getDao().loadAll();
    }
}
