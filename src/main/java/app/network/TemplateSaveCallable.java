/*
 * Runs on the common pool after a template background download. It points every template stored
 * with the downloaded URL at the new PNG, clears their download flag, and then reports the URL
 * complete.
 */
package app.network;

import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateDao;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import app.contacts.ResourceCache;
import app.repository.TemplateRepository;
import app.util.Logger;

class TemplateSaveCallable implements Callable {
    final TemplateDownloadListener listener;

    TemplateSaveCallable(TemplateDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        // Evicts the cached entry under this file name so readers load the new file instead of a
        // stale copy.
        ResourceCache.getInstance().evict(listener.fileName);
        List<Template> templates = TemplateRepository.getDao().
                queryBuilder().where(TemplateDao.Properties.Url.eq(listener.url)).list();

        if(templates.size() > 0) {
            // Several templates can share one background URL, and all of them get the file name of
            // the template that started the download; templates 3 and 5 on the same URL, started
            // by 3, both point at template_bg_3.png.
            for (Template template : templates) {
                String filePath = listener.downloader.downloadDir + File.separator + listener.fileName + ".png";
                template.setLocalImage(filePath);
                template.setDownloadImage(false);
                Logger.debug("TemplateResourceDownloader", "template database updated for id " + template.getId());
                TemplateRepository.saveTemplate(template);
            }
        }
        // Runs even when no template matched, so the URL always leaves the in-flight map once its
        // save step finishes without an exception.
        listener.downloader.markDownloadComplete(listener.url);
        return null;
    }
}
