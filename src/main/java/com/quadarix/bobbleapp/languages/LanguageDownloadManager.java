/*
 * Schedules background downloads of per-language keyboard resources through WorkManager, and the
 * dictionary merge jobs that follow them. requestDownload and requestDownloadAll first run
 * needsDownload, which compares each server URL with the locally stored URI. If anything differs
 * they call enqueueLanguageDownloads, which enqueues one uniquely named LanguageWorker job per
 * changed resource, with a target directory picked by download type. If nothing differs they only
 * copy the current version into the model's local version. Merge and delete jobs go to
 * DictionaryMergeWorker under fixed unique names, and the class is a lazily created singleton.
 */
package com.quadarix.bobbleapp.languages;

import android.content.Context;

import androidx.work.Data;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import app.util.FileUtils;
import app.util.Logger;
import app.util.ValueUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import keyboard.LanguageConfig;

import app.prefs.AppStorage;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class LanguageDownloadManager {

    /**
     * Each constant's ordinal, not its name, is what enqueueDownload puts into the worker input,
     * so inserting or reordering constants changes the int value that a queued job carries for a
     * given type.
     */
    public enum DownloadType {
        TYPE_DICTIONARY,
        TYPE_EMOJI_MAPPING,
        TYPE_LATIN_EMOJI_MAPPING,
        TYPE_APPNEXT_PLAYSTORE_MAPPING,
        TYPE_APPNEXT_BROWSER_MAPPING,
        TYPE_APPNEXT_PLAYSTORE_DICTIONARY,
        TYPE_APPNEXT_BROWSER_DICTIONARY,
        TYPE_TRANSLITERATION_MAPPING_URL,
        TYPE_TRANSLITERATION_REGEX_MAPPING_URL,
        TYPE_MERGED_DICTIONARY,
        TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL,
        TYPE_COMBINED_EMOJI_SUGGESTION_MODEL_RESOURCES,
        TYPE_TRANSLITERATION_MODEL_URL,
        TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL,
        TYPE_MERGED_PREDICTION_MODEL_RESOURCE_URI
    }

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile LanguageDownloadManager instance;

    /**
     * Returns a fixed folder, filesDir/bobble_keyboard_language_1/emoji_prediction, whatever the
     * language, so every language's emoji suggestion model lands in the same place. The mkdirs
     * result is ignored, so the path is returned even when creation fails.
     */
    private String getEmojiPredictionDir() {
        BobbleApp bobbleApp = BobbleApp.getInstance();
        Context context = bobbleApp.getStorageContext();
        String dirPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dirPath, "bobble_keyboard_language_1" + File.separator + "emoji_prediction");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private void enqueueDownload(LayoutsModel language, String uri, DownloadType downloadType) {
        WorkManager workManager = BobbleApp.getWorkManager();
        // Without a WorkManager the request is dropped silently; nothing is recorded for a later
        // retry.
        if (workManager == null) {
            return;
        }
        String languageDir = getLanguageDir(language.getLanguageId());
        if (downloadType == DownloadType.TYPE_MERGED_DICTIONARY) {
            languageDir = getMergedDictionaryDir();
        }

        if (downloadType == DownloadType.TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL) {
            languageDir = getEmojiPredictionDir();
        }

        if (downloadType == DownloadType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL) {
            languageDir = getWordPredictionModelDir(language.getLanguageId(), uri);
        }

        // Fallback, if directory creation is failing
        if (ValueUtils.isBlankOrNull(languageDir)) {
            languageDir = getLanguageDir(language.getLanguageId());
        }
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // These keys form the contract read by LanguageWorker. The version sent is the server's
        // current version, not the local one.
        Data inputData = new Data.Builder()
                .putLong("key_language_id", language.getLanguageId())
                .putString("key_language_code", language.getLanguageCode())
                .putLong("key_layout_id", language.getId())
                .putString("key_language_url", uri)
                .putString("key_language_download_dir", languageDir)
                .putInt("key_language_url_type", downloadType.ordinal())
                .putInt("key_language_version", language.getCurrentVersion())
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(LanguageWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();
        // The URL is part of the name, so two different URLs of one type can be queued at the same
        // time.
        workManager.enqueueUniqueWork(downloadType.name() + "_" + uri, ExistingWorkPolicy.KEEP, workRequest);
    }

    /**
     * Checks the same resources as needsDownload and enqueues a download only for those that
     * differ. isLanguagePending is not checked here; the merge step at the end covers that case.
     */
    private void enqueueLanguageDownloads(LayoutsModel language) {
        String dictionaryURL = language.getDictionaryURL();
        String hindiEmojiMappingURL = language.getKeywordEmojiMappingURL();
        String latinEmojiMappingURL = language.getLatinKeywordEmojiMappingURL();
        String transliterationRegexMappingURL = language.getTransliterationRegexMappingURL();
        String transliterationMappingURL = language.getTransliterationMappingURL();
        String emojiSuggestionModelResourcesFileURI = language.getEmojiSuggestionModelResourcesFileURL();
        String wordPredictionModelResourcesFileURI = language.getWordPredictionModelResourcesFileURL();
        String appnextBrowserCategory = language.getAppnextBrowserCategoryMappingURL();
        String appnextPlaystoreCategory = language.getAppnextPlaystoreCategoryMappingURL();
        String appnextBrowserDictionary = language.getAppnextBrowserCategoryDictionaryURL();
        String appnextPlaystoreDictionary = language.getAppnextPlaystoreCategoryDictionaryURL();
        String transliterationModelURL = language.getTransliterationModelURL();

        if (hasUrlChanged(dictionaryURL, language.getDictionaryUri())) {
            enqueueDownload(language, dictionaryURL, DownloadType.TYPE_DICTIONARY);
        }
        if (hasUrlChanged(hindiEmojiMappingURL, language.getKeywordEmojiMappingUri())) {
            enqueueDownload(language, hindiEmojiMappingURL, DownloadType.TYPE_EMOJI_MAPPING);
        }
        if (hasUrlChanged(latinEmojiMappingURL, language.getLatinKeywordEmojiMappingUri())) {
            enqueueDownload(language, latinEmojiMappingURL, DownloadType.TYPE_LATIN_EMOJI_MAPPING);
        }
        if (hasUrlChanged(transliterationMappingURL, language.getTransliterationMappingUri())) {
            enqueueDownload(language, transliterationMappingURL, DownloadType.TYPE_TRANSLITERATION_MAPPING_URL);
        }
        if (hasUrlChanged(transliterationRegexMappingURL, language.getTransliterationRegexMappingUri())) {
            enqueueDownload(language, transliterationRegexMappingURL, DownloadType.TYPE_TRANSLITERATION_REGEX_MAPPING_URL);
        }

        if (hasUrlChanged(emojiSuggestionModelResourcesFileURI, language.getEmojiSuggestionModelResourcesFileUri())) {
            enqueueDownload(language, emojiSuggestionModelResourcesFileURI, DownloadType.TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL);
        }

        if (hasUrlChanged(wordPredictionModelResourcesFileURI, language.getWordPredictionModelResourcesFileUri())) {
            enqueueDownload(language, wordPredictionModelResourcesFileURI, DownloadType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL);
        }

        if (hasUrlChanged(appnextBrowserCategory, language.getAppnextBrowserCategoryMappingURI())) {
            enqueueDownload(language, appnextBrowserCategory, DownloadType.TYPE_APPNEXT_BROWSER_MAPPING);
        }

        if (hasUrlChanged(appnextPlaystoreCategory, language.getAppnextPlaystoreCategoryMappingURI())) {
            enqueueDownload(language, appnextPlaystoreCategory, DownloadType.TYPE_APPNEXT_PLAYSTORE_MAPPING);
        }
        if (hasUrlChanged(appnextBrowserDictionary, language.getAppnextBrowserCategoryDictionaryURI())) {
            enqueueDownload(language, appnextBrowserDictionary, DownloadType.TYPE_APPNEXT_BROWSER_DICTIONARY);
        }
        if (hasUrlChanged(appnextPlaystoreDictionary, language.getAppnextPlaystoreCategoryDictionaryURI())) {
            enqueueDownload(language, appnextPlaystoreDictionary, DownloadType.TYPE_APPNEXT_PLAYSTORE_DICTIONARY);
        }
        // The transliteration model is compared with ".zip" removed from the server URL, so a
        // stored local name without that suffix still counts as the same file.
        if (isResourceChanged(transliterationModelURL, language.getTransliterationModelURI(), true)) {
            enqueueDownload(language, transliterationModelURL, DownloadType.TYPE_TRANSLITERATION_MODEL_URL);
        }
        // The merge job is queued for every non-default layout whose code does not start with
        // "en", even when none of the resource checks above fired.
        if (language.getId() != LanguageConfig.getDefaultLayoutId() && !language.getLanguageCode().startsWith("en")) {
            enqueueMergeWork(language, language.getLanguageId());
        }
    }

    /**
     * Queues a dictionary merge for one language on a shared chain. forceSync is true only when
     * the language id is already in the merged list and its local version is behind. For example,
     * with merged ids "12" and "45", id 45, local version 3 and current version 4, it is true.
     * With local version 4 it is false.
     */
    private void enqueueMergeWork(LayoutsModel language, long languageId) {
        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager == null) {
            return;
        }
        String dir = getMergedDictionaryDir();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        List<String> languagesToUpdate = new ArrayList<>(Arrays.asList(LanguageConfig.getMergedLanguageIds()));
        boolean forceSync = languagesToUpdate.contains(String.valueOf(languageId)) && language.getLocalVersion() < language.getCurrentVersion();
        Data inputData = new Data.Builder()
                .putString("key_language_download_dir", dir)
                .putLong("key_language_to_merge", languageId)
                .putBoolean("forced_download", forceSync)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();
        // APPEND adds this job after any unfinished work in the same named chain, so merges for
        // several languages run one after another instead of concurrently.
        workManager.beginUniqueWork("LanguageMergeWorkManager", ExistingWorkPolicy.APPEND, workRequest).enqueue();
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls cheap, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static LanguageDownloadManager getInstance() {
        if (instance == null) {
            synchronized (LanguageDownloadManager.class) {
                if (instance == null) {
                    instance = new LanguageDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates each level in turn under the AppStorage root and returns the innermost path. For
     * language id 7 that is <root>/resources/languages/bobble_keyboard_language_7. The mkdirs
     * results are not checked.
     */
    private String getLanguageDir(long languageId) {
        String dir = AppStorage.getInstance().resolvePath(File.separator + "resources");
        File resource = new File(dir);
        resource.mkdirs();

        dir += File.separator + "languages";
        File dictionary = new File(dir);
        dictionary.mkdirs();

        dir += File.separator + "bobble_keyboard_language_" + languageId;
        File bobbleDir = new File(dir);
        bobbleDir.mkdirs();
        return dir;
    }

    /**
     * Same layout as getLanguageDir, but ends in bobble_keyboard_language_merged, a single folder
     * shared by all languages for the merged dictionary.
     */
    private String getMergedDictionaryDir() {
        String dir = AppStorage.getInstance().resolvePath(File.separator + "resources");
        File resource = new File(dir);
        resource.mkdirs();

        dir += File.separator + "languages";
        File dictionary = new File(dir);
        dictionary.mkdirs();

        dir += File.separator + "bobble_keyboard_language_merged";
        File bobbleDir = new File(dir);
        bobbleDir.mkdirs();
        return dir;
    }

    private String getWordPredictionModelDir(long languageId, String utl) {
        String dirPath = "";
        try {
            String fileName = utl.substring(utl.lastIndexOf("/") + 1);
            String unzipFolderName = fileName.substring(0, fileName.lastIndexOf(".zip"));
            BobbleApp bobbleApp = BobbleApp.getInstance();
            Context context = bobbleApp.getStorageContext();
            String dir = context.getFilesDir().getAbsolutePath();
            String filesPath = dir;
            File fileDir = new File(filesPath, "bobble_keyboard_language_" + languageId + File.separator + unzipFolderName);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            dirPath = fileDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

    /**
     * Counts every resource whose check returns true and reports whether the count is above zero.
     * The list of checks must stay in step with enqueueLanguageDownloads. This list also includes
     * isLanguagePending, so a pending merge alone is enough to send the language into
     * enqueueLanguageDownloads.
     */
    private boolean needsDownload(LayoutsModel language) {
        String dictionaryURL = language.getDictionaryURL();
        String hindiEmojiMappingURL = language.getKeywordEmojiMappingURL();
        String latinEmojiMappingURL = language.getLatinKeywordEmojiMappingURL();
        String transliterationRegexMappingURL = language.getTransliterationRegexMappingURL();
        String transliterationMappingURL = language.getTransliterationMappingURL();
        String modelfilesMappingURL = language.getEmojiSuggestionModelResourcesFileURL();
        String wordPredictionModelFilesMappingURL = language.getWordPredictionModelResourcesFileURL();
        String appnextBrowserCategory = language.getAppnextBrowserCategoryMappingURL();
        String appnextPlaystoreCategory = language.getAppnextPlaystoreCategoryMappingURL();
        String appnextBrowserDictionary = language.getAppnextBrowserCategoryDictionaryURL();
        String appnextPlaystoreDictionary = language.getAppnextPlaystoreCategoryDictionaryURL();
        String transliterationModelURL = language.getTransliterationModelURL();
        int downloadCount = 0;
        downloadCount += hasUrlChanged(dictionaryURL, language.getDictionaryUri()) ? 1 : 0;
        downloadCount += hasUrlChanged(hindiEmojiMappingURL, language.getKeywordEmojiMappingUri()) ? 1 : 0;
        downloadCount += hasUrlChanged(latinEmojiMappingURL, language.getLatinKeywordEmojiMappingUri()) ? 1 : 0;
        downloadCount += hasUrlChanged(transliterationMappingURL, language.getTransliterationMappingUri()) ? 1 : 0;
        downloadCount += hasUrlChanged(transliterationRegexMappingURL, language.getTransliterationRegexMappingUri()) ? 1 : 0;
        downloadCount += hasUrlChanged(modelfilesMappingURL, language.getEmojiSuggestionModelResourcesFileUri()) ? 1 : 0;
        downloadCount += hasUrlChanged(wordPredictionModelFilesMappingURL, language.getWordPredictionModelResourcesFileUri()) ? 1 : 0;
        downloadCount += isLanguagePending(language, language.getLanguageId()) ? 1 : 0;
        downloadCount += hasUrlChanged(appnextBrowserCategory, language.getAppnextBrowserCategoryMappingURI()) ? 1 : 0;
        downloadCount += hasUrlChanged(appnextPlaystoreCategory, language.getAppnextPlaystoreCategoryMappingURI()) ? 1 : 0;
        downloadCount += hasUrlChanged(appnextBrowserDictionary, language.getAppnextBrowserCategoryDictionaryURI()) ? 1 : 0;
        downloadCount += hasUrlChanged(appnextPlaystoreDictionary, language.getAppnextPlaystoreCategoryDictionaryURI()) ? 1 : 0;
        downloadCount += isResourceChanged(transliterationModelURL, language.getTransliterationModelURI(), true) ? 1 : 0;
        return downloadCount > 0;
    }

    /**
     * Compares the full last path segments, including any ".zip" extension.
     */
    private boolean hasUrlChanged(String url, String uri) {
        return isResourceChanged(url, uri, false);
    }

    /**
     * Decides whether a resource must be fetched again. A blank URL with a stored URI counts as a
     * change, and so does a present URL with no stored URI. When both are blank the answer is
     * false. When both are present, the text after the last "/" is compared without regard to
     * case. For example, server dict_v3.zip against local dict_v2.zip gives true.
     */
    private boolean isResourceChanged(String url, String uri, boolean stripZipExtension) {
        if (ValueUtils.isBlankOrNull(url) && ValueUtils.isNotBlank(uri)) {
            // A blank url denotes the resource has been deleted
            return true;
        }
        if (ValueUtils.isNotBlank(url) && ValueUtils.isBlankOrNull(uri)) {
            return true;
        }
        if (ValueUtils.isNotBlank(url) && ValueUtils.isNotBlank(uri)) {
            // String.replace removes every ".zip" occurrence in the URL, not only a trailing one,
            // before the last segment is taken.
            String modifiedUrl = stripZipExtension ? url.replace(".zip", "") : url;
            String modifiedUri = uri;
            String server = modifiedUrl.substring(modifiedUrl.lastIndexOf("/") + 1);
            String local = modifiedUri.substring(modifiedUri.lastIndexOf("/") + 1);
            // When the names match, the result depends on whether the local file still exists. If
            // it is missing, the resource is downloaded again even though the URL is unchanged.
            if (server.equalsIgnoreCase(local) && !FileUtils.fileExists(BobbleApp.getInstance().getApplicationContext(), uri)) {
                // resource has been deleted or corrupted, download again
                return true;
            }
            return !server.equalsIgnoreCase(local);
        }
        return false;
    }

    /**
     * Returns false when the language id is already in the merged id list and its local version
     * equals its current version. Otherwise it returns true unless that list has exactly 3
     * entries. For example, with two ids not including this one the result is true; with three ids
     * not including it, false.
     */
    private boolean isLanguagePending(LayoutsModel language, long languageId) {
        List<String> languagesToUpdate = new ArrayList<>(Arrays.asList(LanguageConfig.getMergedLanguageIds()));
        if (languagesToUpdate.contains(String.valueOf(languageId)) && language.getLocalVersion() == language.getCurrentVersion()) {
            return false;
        }
        return languagesToUpdate.size() != 3;
    }

    /**
     * Schedules a merged dictionary rebuild after removals, but only when at least one deleted
     * language is in the merged id list; otherwise it returns without queueing anything. The
     * deleted codes are removed from the installed-code list, and network is required only when
     * some installed code remains afterwards.
     */
    public void enqueueDeleteLanguages(List<LayoutsModel> languagesToDelete) {
        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager == null) {
            return;
        }
        List<String> languagesToUpdate = new ArrayList<>(Arrays.asList(LanguageConfig.getMergedLanguageIds()));
        List<String> installedLanguages = LanguageConfig.getInstalledLanguageCodes();
        boolean isPendingLanguageDeleted = false;
        for (LayoutsModel language : languagesToDelete) {
            String languageId = String.valueOf(language.getLanguageId());
            if (languagesToUpdate.contains(languageId)) {
                isPendingLanguageDeleted = true;
            }
            installedLanguages.remove(language.getLanguageCode());
        }
        if (!isPendingLanguageDeleted) {
            return;
        }
        boolean networkRequired = installedLanguages.size() != 0;
        String dir = getMergedDictionaryDir();
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        if (networkRequired) {
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        Constraints constraints = constraintsBuilder.build();
        Data inputData = new Data.Builder()
                .putString("key_language_download_dir", dir)
                .putBoolean("key_language_to_delete", true)
                .putBoolean("forced_download", false)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .build();
        // REPLACE cancels any unfinished job under this name and keeps only the newest delete
        // request. This chain is separate from the APPEND merge chain.
        workManager.beginUniqueWork("LanguageMergeWorkManagerDelete", ExistingWorkPolicy.REPLACE, workRequest).enqueue();
    }

    /**
     * Keeps the first model seen for each language id and skips later layouts with the same id.
     * Each kept model then goes through the same download-or-sync-version step as requestDownload.
     */
    public void requestDownloadAll(List<LayoutsModel> languages) {
        List<LayoutsModel> languageList = new ArrayList<>();
        List<Long> languageIds = new ArrayList<>();
        for (LayoutsModel language: languages) {
            long languageId = language.getLanguageId();
            // List.contains on boxed Long values compares with equals, so ids match by value and
            // not by object identity.
            if (languageIds.contains(languageId)) {
                continue;
            }
            languageIds.add(languageId);
            languageList.add(language);
        }
        for (LayoutsModel language : languageList) {
            if (needsDownload(language)) {
                enqueueLanguageDownloads(language);
            } else {
                // With nothing to fetch, the model is marked up to date by copying its current
                // version into its local version on this object. That keeps isLanguagePending and
                // enqueueMergeWork from treating it as behind.
                if (language.getCurrentVersion() != language.getLocalVersion()) {
                    language.setLocalVersion(language.getCurrentVersion());
                }
            }
        }
    }

    /**
     * Single-language form of requestDownloadAll, with no deduplication. It logs the id before
     * running the same check.
     */
    public void requestDownload(LayoutsModel language) {
        Logger.debug("LanguageDebugging", "Download Request for language :" + language.getLanguageId());
        if (needsDownload(language)) {
            enqueueLanguageDownloads(language);
        } else {
            if (language.getCurrentVersion() != language.getLocalVersion()) {
                language.setLocalVersion(language.getCurrentVersion());
            }
        }
    }

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private LanguageDownloadManager() {
    }
}
