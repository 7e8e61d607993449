/*
 * Fetches emoji sound and WebP files into per-kind folders under app storage and records each
 * URL's local path so the same URL is not fetched again. Each public download method first checks
 * for a cached record whose file still exists, then builds the target folder and file name and
 * starts a high-priority download. The download is tagged with the emoji short code. On success, a
 * listener hands a save task to the shared common pool. That task calls saveResourceRecord and
 * then notifies the emoji cache manager.
 */
package app.network;

import android.content.Context;
import android.webkit.URLUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.quadarix.bobbleapp.database.CachedFileEntity;

import java.io.File;

import app.contacts.AnalyticsTracker;
import app.prefs.AppStorage;
import app.repository.CachedFileStore;
import app.util.AnimationTypes;
import app.util.FileUtils;
import app.util.Logger;
import app.util.ValueUtils;

public class EmojiResourceDownloader {

    private static EmojiResourceDownloader instance;

    /**
     * Locks on the class for every call, so the single instance is created at most once even when
     * several threads ask at the same time.
     */
    public static EmojiResourceDownloader getInstance() {
        synchronized (EmojiResourceDownloader.class) {
            if (instance == null) {
                instance = new EmojiResourceDownloader();
            }
            return instance;
        }
    }

    private EmojiResourceDownloader() {
    }

    // first --> folder
    // second --> file name
    private String[] buildResourcePaths(String emojiAnimatedIcon, String emojiSoundURL, String folder) {
        // Index 0 holds the folder and index 1 holds the file name; the folder is created here
        // before any download writes into it.
        String[] paths = new String[2];

        // The result of mkdirs is ignored, so a folder that already exists is not an error.
        new File(AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + folder))
                .mkdirs();

        paths[0] = AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + folder);

        // downloaded file name
        paths[1] = emojiAnimatedIcon + URLUtil.guessFileName(
                emojiSoundURL, null, null);

        return paths;
    }

    /**
     * Returns true only when a record exists for the URL and its file is still on disk; a record
     * whose file was deleted counts as not downloaded.
     */
    private boolean isAlreadyDownloaded(Context context, String url) {
        try {
            CachedFileEntity cachedFileEntity = CachedFileStore.findByUrl(url);

            if (cachedFileEntity != null) {
                if (FileUtils.fileExists(context, cachedFileEntity.getFilePath())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return false;
    }

    /**
     * Inserts a new record or overwrites the path of an existing one, so each URL keeps one record
     * pointing at folder plus separator plus file name, the same place the download wrote.
     */
    final void saveResourceRecord(String url, String[] paths) {
        CachedFileEntity cachedFileEntity = CachedFileStore.findByUrl(url);

        if (cachedFileEntity == null) {
            cachedFileEntity = new CachedFileEntity(url,
                    paths[0] + File.separator + paths[1]);
        } else {
            cachedFileEntity.setFilePath(
                    paths[0] + File.separator + paths[1]);
        }

        CachedFileStore.save(cachedFileEntity);
    }

    public void downloadEmojiSounds(final Context context,
                                    final String url, final String emojiShortCode) {
        // The cache check runs before the blank check; a null or blank URL still never starts a
        // download, because the next test returns in that case.
        if (isAlreadyDownloaded(context, url)) {
            return;
        }
        if (ValueUtils.isBlankOrNull(url)) {
            return;
        }

        final String[] paths = buildResourcePaths(
                emojiShortCode, url, "emojiSoundsForSticker");
        Logger.debug("BigMojiDebugging", "Downloading Sound for emoji:" + emojiShortCode + ":imageUrl:" + url);
        // The short-code tag is the handle for cancelling this request through AndroidNetworking;
        // the same paths array is handed to the listener so the saved record matches the file
        // written.
        AndroidNetworking.download(url, paths[0],
                paths[1]).setTag(emojiShortCode).setPriority(Priority.HIGH).build().setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.debug("BigMojiDownloader","api_call_download_" + "EmojiAS_" + "StickerSounds_" + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        // The event time is passed in whole seconds since the epoch, while the
                        // measured duration stays in milliseconds.
                        AnalyticsTracker.getInstance().logEvent("api_call", "_download_" + "EmojiAS_" + "StickerSounds_", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
                    }
                }).startDownload(new EmojiSoundListener(this, emojiShortCode, url, paths));
    }

    /**
     * Follows the same steps as the sound download but writes to its own folder, skips analytics,
     * and completes through the WebP listener.
     */
    public void downloadEmojiWebP(final Context context,
                                  final String url, final String emojiShortCode) {
        if (isAlreadyDownloaded(context, url)) {
            return;
        }
        if (ValueUtils.isBlankOrNull(url)) {
            return;
        }

        String[] paths = buildResourcePaths(emojiShortCode, url, "emojiWebPsForSticker");

        AndroidNetworking.download(url, paths[0],
                paths[1]).setTag(emojiShortCode).setPriority(Priority.HIGH).build().startDownload(new EmojiWebPListener(this, url, paths));
    }
}
