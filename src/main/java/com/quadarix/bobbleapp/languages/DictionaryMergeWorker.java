/*
 * Starts from the stored merged language ids and builds a new list from the input data. It then
 * downloads the combined dictionary for that list into the download directory, records the file
 * against the active language and saves the list. In deletion mode the list is filtered; otherwise
 * one id is appended, and the work ends early when that id is already merged unless
 * forced_download is set. An empty list skips the download and records an empty path. A failed
 * download returns retry with nothing saved.
 */
package com.quadarix.bobbleapp.languages;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.layouts.LayoutRepository;
import keyboard.LanguageConfig;
import malayalam.keyboard.malayalam.stickers.app.api.ApiEndPoint;

/**
 * Rebuilds the merged dictionary (pure.dict) of the merged languages: adds the language to merge,
 * or after a deletion keeps only the installed ones, and fetches their combined dictionary.
 */
public class DictionaryMergeWorker extends Worker {

    public DictionaryMergeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        // The array is copied into an ArrayList because the list from Arrays.asList is fixed-size,
        // so the add below would throw on it.
        List<String> languageIds = new ArrayList<>(Arrays.asList(LanguageConfig.getMergedLanguageIds()));
        if (input.getBoolean("key_language_to_delete", false)) {
            List<String> installedCodes = LanguageConfig.getInstalledLanguageCodes();
            List<String> installedIds = new ArrayList<>();
            for (LayoutsModel layout : LayoutRepository.getInstance().getAllLayouts()) {
                String id = String.valueOf(layout.getLanguageId());
                // An id is kept only if it was merged and some layout of that language has an
                // installed code. The contains check stops a language with several layouts from
                // being added twice, and the order follows the layouts.
                if (languageIds.contains(id) && installedCodes.contains(layout.getLanguageCode()) && !installedIds.contains(id)) {
                    installedIds.add(id);
                }
            }
            languageIds = installedIds;
        } else {
            // A missing key yields the id "0".
            String languageId = String.valueOf(input.getLong("key_language_to_merge", 0));
            if (languageIds.contains(languageId) && !input.getBoolean("forced_download", false)) {
                return Result.success();
            }
            if (!languageIds.contains(languageId)) {
                languageIds.add(languageId);
            }
        }
        // For example, ids "1" and "5" become "1,5", used both in the query and as the stored
        // setting.
        String joinedIds = TextUtils.join(",", languageIds);
        String path = "";
        if (!languageIds.isEmpty()) {
            File file = new File(input.getString("key_language_download_dir"), "pure.dict");
            if (!LanguageWorker.download(ApiEndPoint.MERGED_DICT_REQUEST_URL + "?languageIds=" + joinedIds, file)) {
                return Result.retry();
            }
            path = file.getAbsolutePath();
        }
        // The dictionary is recorded under the active language id, with version -1.
        LayoutRepository.getInstance().addDictionary(LanguageConfig.getActiveLanguageId(), LanguageDownloadManager.DownloadType.TYPE_MERGED_DICTIONARY, path, -1);
        // The list is saved only after a successful download, so a retried run starts again from
        // the old merged ids.
        BobbleApp.getInstance().getAppSettings().mergedLanguageIds().set(joinedIds);
        return Result.success();
    }
}
