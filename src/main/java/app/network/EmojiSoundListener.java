/*
 * Receives the outcome of one emoji sound download. Success moves the record save and cache
 * notification onto the common pool through EmojiSoundSaveCallable. Failure is only logged, so no
 * record is written and a later request for the same URL downloads it again.
 */
package app.network;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import app.util.Logger;
import app.threads.AppExecutors;

class EmojiSoundListener implements DownloadListener {
    final EmojiResourceDownloader downloader;
    final String emojiName;
    final String imageUrl;
    final String[] paths;

    EmojiSoundListener(EmojiResourceDownloader downloader, String emojiName, String imageUrl, String[] paths) {
        this.downloader = downloader;
        this.emojiName = emojiName;
        this.imageUrl = imageUrl;
        this.paths = paths;
    }

    @Override
    public void onDownloadComplete() {
        Logger.debug("BigMojiDebugging", "Downloaded Sound for emoji:" + emojiName + ":imageUrl:" + imageUrl);
        // The database write runs on a common-pool thread rather than on the thread that delivered
        // the callback.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().executeCallable(new EmojiSoundSaveCallable(this));
    }

    @Override
    public void onError(ANError response) {
        ErrorResponseHandler.logErrorResponse(response, "requestSoundsDownloadForEAAS");
    }
}
