/*
 * Downloads animation assets with AndroidNetworking into per-kind subfolders of the resources
 * directory from ImageSaver.getDirectory, through one private download method that every public
 * method goes through. Font files are named by font id, while wig and accessory files are named by
 * ImageSaver.toFileName of their URL. Only fonts pass a completion step, which writes the path
 * into the record and saves it; failures of any kind are only logged.
 */
package app.network;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.database.FontRecord;

import java.io.File;

import app.repository.FontRepository;
import app.util.ImageSaver;
import app.util.Logger;

/**
 * Fetches the files that animations draw with into the app's resources folder: caption fonts (as
 * resources/fonts/<font id>.ttf, where the renderer looks them up), wig and accessory images.
 */
public class MediaDownloader {

    private static final String TAG = "MediaDownloader";
    /**
     * Created eagerly; the class keeps no per-call state, so every caller shares this one
     * instance.
     */
    private static final MediaDownloader instance = new MediaDownloader();

    public static MediaDownloader getInstance() {
        return instance;
    }

    /** The font's record is saved with its file path, as downloaded, once the file is written. */
    public void downloadFont(final FontRecord font, Context context) {
        final String dir = ImageSaver.getDirectory(context, "resources", "fonts");
        // Naming by id means a second download of the same font writes the same file rather than a
        // new one.
        final String name = font.getId() + ".ttf";
        // Font requests always use this class's TAG and HIGH priority, unlike wig and accessory
        // requests, which take both from the caller.
        download(font.getUrl(), dir, name, TAG, Priority.HIGH, () -> {
            // Rebuilds the exact path the download wrote to, from the same dir and name.
            font.setFilePath(dir + File.separator + name);
            font.setDownloaded(true);
            FontRepository.save(font);
        });
    }

    public void downloadWigImage(String url, Context context, String tag, Priority priority) {
        download(url, ImageSaver.getDirectory(context, "resources", "wigsV2"), ImageSaver.toFileName(url), tag, priority, null);
    }

    public void downloadAccessoryImage(String url, Context context, String tag, Priority priority) {
        download(url, ImageSaver.getDirectory(context, "resources", "accessories"), ImageSaver.toFileName(url), tag, priority, null);
    }

    /**
     * A null onComplete means nothing happens after the file is written.
     */
    private void download(final String url, String dir, String name, String tag, Priority priority, final Runnable onComplete) {
        AndroidNetworking.download(url, dir, name).setTag(tag).setPriority(priority).build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the font record is neither marked downloaded nor saved, so it
                        // stays as it was before the call.
                        Logger.debug(TAG, "download failed: " + url + " " + error.getErrorDetail());
                    }
                });
    }
}
