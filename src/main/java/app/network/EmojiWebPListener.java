/*
 * Receives the outcome of one emoji WebP download. Success queues EmojiWebPSaveCallable on the
 * common pool to record the file. Failure is only logged, which leaves no record, so a later
 * request downloads the file again.
 */
package app.network;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import app.threads.AppExecutors;

class EmojiWebPListener implements DownloadListener {
    final EmojiResourceDownloader downloader;
    final String emojiUrl;
    final String[] paths;

    EmojiWebPListener(EmojiResourceDownloader downloader, String emojiUrl, String[] paths) {
        this.downloader = downloader;
        this.emojiUrl = emojiUrl;
        this.paths = paths;
    }

    @Override
    public void onDownloadComplete() {
        // The save is moved off the callback thread onto the shared common pool.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().executeCallable(new EmojiWebPSaveCallable(this));
    }

    @Override
    public void onError(ANError response) {
        ErrorResponseHandler.logErrorResponse(response, "requestEmojiStickerWebPDownload");
    }
}
