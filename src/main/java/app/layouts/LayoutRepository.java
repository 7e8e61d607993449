/*
 * Reads and writes keyboard layout rows through the DAO of LayoutDatabase, fetched again on every
 * call rather than held. fetchLayouts does its reads and saves lazily inside an Rx Single, so the
 * caller chooses the thread by subscribing. download queues one WorkManager job per resource.
 * According to its comment the worker then calls addDictionary, which writes the file path into
 * the matching field of every layout of that language through setResource.
 */
package app.layouts;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager.DownloadType;
import com.quadarix.bobbleapp.languages.LanguageWorker;
import com.quadarix.bobbleapp.roomDB.LayoutsDao;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.io.File;
import java.util.List;

import app.prefs.AppStorage;
import io.reactivex.Single;
import layoutdb.LayoutDatabase;

/** The keyboard layouts stored in the layouts table, and the local files of their resources. */
public class LayoutRepository {

    private static final LayoutRepository instance = new LayoutRepository();

    public static LayoutRepository getInstance() {
        return instance;
    }

    private LayoutsDao getDao() {
        return LayoutDatabase.getDao();
    }

    public List<LayoutsModel> getAllLayouts() {
        return getDao().getAll();
    }

    public List<LayoutsModel> getLayoutsByLanguage(long languageId) {
        return getDao().getByLanguage(languageId);
    }

    public void updateLayout(LayoutsModel layout) {
        getDao().save(layout);
    }

    /**
     * Marks the stored layouts with these ids enabled or not and returns them; unknown ids are
     * left out.
     */
    public Single<List<LayoutsModel>> fetchLayouts(List<Long> ids, boolean enabled) {
        // Nothing runs until the Single is subscribed. Each found layout is saved on its own, so
        // if a later save throws, the earlier layouts are already changed.
        return Single.fromCallable(() -> {
            List<LayoutsModel> layouts = getDao().getByIds(ids);
            for (LayoutsModel layout : layouts) {
                layout.setEnabled(enabled);
                getDao().save(layout);
            }
            return layouts;
        });
    }

    /**
     * Records a downloaded resource file (blank: none) on every layout of the language, and the
     * language version it belongs to unless version is negative.
     */
    public void addDictionary(long languageId, DownloadType type, String path, int version) {
        // A language with no stored layouts records nothing, and every layout gets the same path.
        // For example, addDictionary(3, TYPE_DICTIONARY, path, -1) sets only the dictionary field
        // and keeps each layout's local version.
        for (LayoutsModel layout : getDao().getByLanguage(languageId)) {
            setResource(layout, type, path);
            if (version >= 0) {
                layout.setLocalVersion(version);
            }
            getDao().save(layout);
        }
    }

    /**
     * Queues the download of one resource of the language; the worker records it through
     * addDictionary.
     */
    public void download(long languageId, DownloadType type, String url, int version) {
        WorkManager workManager = BobbleApp.getWorkManager();
        // Without a WorkManager the download is not queued at all, and nothing is later recorded.
        if (workManager == null) {
            return;
        }
        // Every language gets its own directory. For example, languageId 7 resolves to
        // resources/languages/bobble_keyboard_language_7 under AppStorage's base path.
        String dir = AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "languages"
                + File.separator + "bobble_keyboard_language_" + languageId);
        // The type is sent as its enum ordinal, so the worker's mapping back depends on
        // DownloadType's declaration order. Reordering the constants changes which resource a
        // queued job means.
        Data inputData = new Data.Builder()
                .putLong("key_language_id", languageId)
                .putString("key_language_url", url)
                .putString("key_language_download_dir", dir)
                .putInt("key_language_url_type", type.ordinal())
                .putInt("key_language_version", version)
                .build();
        // The job waits until the device has a network connection.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LanguageWorker.class)
                .setInputData(inputData)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // Type plus url names the work, so with KEEP a repeat request for a resource still pending
        // or running is ignored. Another url or type is queued separately.
        workManager.enqueueUniqueWork(type.name() + "_" + url, ExistingWorkPolicy.KEEP, request);
    }

    private static void setResource(LayoutsModel layout, DownloadType type, String path) {
        // Each listed type fills one layout field. Both emoji suggestion model types share one
        // field, so the later recorded path replaces the earlier one. A type with no case here
        // leaves the fields as they were, although addDictionary still saves the layout and may
        // set its version.
        switch (type) {
            case TYPE_DICTIONARY:
                layout.setDictionaryUri(path);
                break;
            case TYPE_EMOJI_MAPPING:
                layout.setKeywordEmojiMappingUri(path);
                break;
            case TYPE_LATIN_EMOJI_MAPPING:
                layout.setLatinKeywordEmojiMappingUri(path);
                break;
            case TYPE_APPNEXT_PLAYSTORE_MAPPING:
                layout.setAppnextPlaystoreCategoryMappingURI(path);
                break;
            case TYPE_APPNEXT_BROWSER_MAPPING:
                layout.setAppnextBrowserCategoryMappingURI(path);
                break;
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY:
                layout.setAppnextPlaystoreCategoryDictionaryURI(path);
                break;
            case TYPE_APPNEXT_BROWSER_DICTIONARY:
                layout.setAppnextBrowserCategoryDictionaryURI(path);
                break;
            case TYPE_TRANSLITERATION_MAPPING_URL:
                layout.setTransliterationMappingUri(path);
                break;
            case TYPE_TRANSLITERATION_REGEX_MAPPING_URL:
                layout.setTransliterationRegexMappingUri(path);
                break;
            case TYPE_MERGED_DICTIONARY:
                layout.setMergedDictionaryUri(path);
                break;
            case TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL:
            case TYPE_COMBINED_EMOJI_SUGGESTION_MODEL_RESOURCES:
                layout.setEmojiSuggestionModelResourcesFileUri(path);
                break;
            case TYPE_TRANSLITERATION_MODEL_URL:
                layout.setTransliterationModelURI(path);
                break;
            case TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL:
                layout.setWordPredictionModelResourcesFileUri(path);
                break;
            case TYPE_MERGED_PREDICTION_MODEL_RESOURCE_URI:
                layout.setMergedPredictionModelResourceUri(path);
                break;
        }
    }
}
