package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateDao;

import java.util.Date;
import java.util.List;

public class TemplateRepository {

    public static void saveTemplate(Template template){
        // The timestamp changes on the passed object even if the write then throws.
        template.setUpdatedAt(new Date());
        getDao().insertOrReplace(template);
    }

    public static List<Template> getAllTemplates() {
        return getDao().loadAll();
    }

    public static TemplateDao getDao(){
        // A missing database throws NullPointerException here instead of returning null.
        return BobbleApp.getInstance().getAppDatabase().getTemplateDao();
    }

    public static Template getTemplate(long id) {
        return getDao().load(id);
    }
}
