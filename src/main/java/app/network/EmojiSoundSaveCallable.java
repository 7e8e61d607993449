/*
 * Runs on the common pool after a sound download completes. It writes the URL-to-path record and
 * then tells the emoji cache manager a sound arrived.
 */
package app.network;

import java.util.concurrent.Callable;

import app.ime.EmojiCacheManager;

class EmojiSoundSaveCallable implements Callable {
    final EmojiSoundListener listener;

    EmojiSoundSaveCallable(EmojiSoundListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        try {
            // Both calls share one try, so the cache manager is told only after the record was
            // saved; a failure is printed and the task returns null.
            listener.downloader.saveResourceRecord(listener.imageUrl, listener.paths);
            EmojiCacheManager.getInstance().onSoundDownloaded();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }
}
