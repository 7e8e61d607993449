/*
 * Runs on the common pool after a WebP download completes. It stores the URL-to-path record and
 * then tells the emoji cache manager a WebP arrived.
 */
package app.network;

import java.util.concurrent.Callable;

import app.ime.EmojiCacheManager;

class EmojiWebPSaveCallable implements Callable {
    final EmojiWebPListener listener;

    EmojiWebPSaveCallable(EmojiWebPListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        try {
            // The notification follows the save inside one try, so a failed save skips it and only
            // prints the exception.
            listener.downloader.saveResourceRecord(listener.emojiUrl, listener.paths);
            EmojiCacheManager.getInstance().onWebPDownloaded();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }
}
