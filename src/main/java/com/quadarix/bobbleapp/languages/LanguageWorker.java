/*
 * Reads the url, directory, type index, language id and version from the input data. It downloads
 * the file into the directory under the url's last path segment, and unzips a
 * transliteration-model zip into a folder of the same name without ".zip". It then records the
 * resulting path with addDictionary. A blank url records an empty path. A failed download or unzip
 * returns retry without recording anything.
 */
package com.quadarix.bobbleapp.languages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;

import java.io.File;

import app.layouts.LayoutRepository;
import app.util.ValueUtils;
import app.util.ZipUtils;

/**
 * Downloads one language resource into its directory and records the local file on the language's
 * layouts. A blank url clears the resource.
 */
public class LanguageWorker extends Worker {

    public LanguageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        String url = input.getString("key_language_url");
        String dir = input.getString("key_language_download_dir");
        // The type is chosen by ordinal, and a missing key gives the first constant. An index
        // outside the enum throws ArrayIndexOutOfBoundsException.
        LanguageDownloadManager.DownloadType type = LanguageDownloadManager.DownloadType.values()[input.getInt("key_language_url_type", 0)];
        String path = "";
        if (ValueUtils.isNotBlank(url)) {
            // For example, a url ending "files/hi.dict" is saved as "hi.dict" in dir.
            File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
            if (!download(url, file)) {
                return Result.retry();
            }
            path = file.getAbsolutePath();
            if (type == LanguageDownloadManager.DownloadType.TYPE_TRANSLITERATION_MODEL_URL && path.endsWith(".zip")) {
                // For example, ".../model.zip" unzips into ".../model", and the folder, not the
                // zip, becomes the recorded path.
                String folder = path.substring(0, path.length() - ".zip".length());
                if (!ZipUtils.unzipTo(path, folder)) {
                    return Result.retry();
                }
                path = folder;
            }
        }
        LayoutRepository.getInstance().addDictionary(input.getLong("key_language_id", 0), type, path, input.getInt("key_language_version", -1));
        return Result.success();
    }

    static boolean download(String url, File file) {
        // The result of mkdirs is not checked; only the download's isSuccess decides the result.
        // The synchronous executeForDownload blocks the worker thread until the file is written.
        file.getParentFile().mkdirs();
        return AndroidNetworking.download(url, file.getParent(), file.getName()).build().executeForDownload().isSuccess();
    }
}
