/*
 * Receives the outcome of one face image download started by TemplateResourceDownloader. Success
 * queues FaceSaveCallable to update the face and wake the templates waiting on it. Failure drops
 * the URL from the downloader's shared in-flight map under its lock. That lets a later request for
 * the same face start a fresh download.
 */
package app.network;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.database.Face;

import app.util.Logger;
import app.threads.AppExecutors;

class FaceDownloadListener implements DownloadListener {
    final TemplateResourceDownloader downloader;
    final String fileName;
    final Face face;
    final String url;

    FaceDownloadListener(TemplateResourceDownloader downloader, String fileName, Face face, String url) {
        this.downloader = downloader;
        this.fileName = fileName;
        this.face = face;
        this.url = url;
    }

    @Override
    public void onDownloadComplete() {
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().executeCallable(new FaceSaveCallable(this));
    }

    @Override
    public void onError(ANError response) {
        ErrorResponseHandler.logErrorResponse(response, "downloadFace id : "+face.getId());
        Logger.debug("TemplateResourceDownloader","downloadFace error face id : "+face.getId());

        Logger.debug("TemplateResourceDownloader","downloadFace remove url on error : "+url);
        // The map is shared with requestDownload and markDownloadComplete, so it is changed only
        // while holding the same lock they use. The template ids waiting on this URL are discarded
        // without any notification.
        synchronized (TemplateResourceDownloader.downloadLock) {
            downloader.currentlyDownloadingUrls.remove(url);
            Logger.debug("TemplateResourceDownloader","downloadFace error currentlyDownloadingUrlMap size after removal: "+ downloader.currentlyDownloadingUrls.size());
        }

    }
}
