/*
 * Receives the outcome of one template background download started by TemplateResourceDownloader.
 * Success queues TemplateSaveCallable, which records the file and triggers the readiness checks.
 * Failure removes the URL from the downloader's in-flight map under downloadLock, so a later
 * requestDownload can start it again. The template ids that were waiting on that URL are dropped
 * without notice.
 */
package app.network;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.database.Template;

import app.util.Logger;
import app.threads.AppExecutors;

class TemplateDownloadListener implements DownloadListener {
    final TemplateResourceDownloader downloader;
    final String fileName;
    final String url;
    final Template template;

    TemplateDownloadListener(TemplateResourceDownloader downloader, String fileName, String url, Template template) {
        this.downloader = downloader;
        this.fileName = fileName;
        this.url = url;
        this.template = template;
    }

    @Override
    public void onDownloadComplete() {
        // Database updates and the completion check run on the common pool, not on the callback
        // thread.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().executeCallable(new TemplateSaveCallable(this));
    }

    @Override
    public void onError(ANError response) {
        ErrorResponseHandler.logErrorResponse(response, "downloadTemplate id : "+template.getId());
        Logger.debug("TemplateResourceDownloader", "downloadTemplate error template id : " + template.getId());

        Logger.debug("TemplateResourceDownloader", "downloadTemplate remove url on error : " + url);
        // Uses the same lock as every other change to the in-flight map; without it this removal
        // could race with isAlreadyRequested adding a new id to the same list.
        synchronized (TemplateResourceDownloader.downloadLock) {
            downloader.currentlyDownloadingUrls.remove(url);
            Logger.debug("TemplateResourceDownloader", "downloadTemplate error currentlyDownloadingUrlMap size after removal: " + downloader.currentlyDownloadingUrls.size());
        }
    }
}
