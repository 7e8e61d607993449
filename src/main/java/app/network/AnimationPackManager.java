/*
 * Downloads an animation pack's zip, unpacks it on a background executor, and then stores the
 * pack's fonts, expressions, wigs, accessories, animations and the pack record through the
 * repositories, starting downloads for media that is not yet on disk. The shared activeDownloads
 * list links running downloads to progress bars by pack id. Download progress fills a bar up to
 * 93, and the extraction steps then move it from 95 to 100. A pack's entries are dropped from the
 * list after a download error or once extraction ends. requestAnimationPackDownload is the entry
 * point, and extractAnimationPack runs only from its completion callback. The caller's listener
 * and the default EventBus hear the outcome.
 */
package app.network;

import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.prefs.DeviceIdProvider;
import app.repository.AccessoryRepository;
import app.repository.AnimationPackRepository;
import app.repository.AnimationRepository;
import app.repository.ExpressionRepository;
import app.repository.FontRepository;
import app.repository.WigRepository;
import app.threads.AppExecutors;
import app.util.FileUtils;
import app.util.ImageSaver;
import app.util.Logger;
import app.util.ValueUtils;
import app.util.ZipUtils;

import android.content.Context;
import android.widget.ProgressBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiAccessory;
import com.quadarix.bobbleapp.api.ApiBobbleAnimation;
import com.quadarix.bobbleapp.api.ApiExpressionV2;
import com.quadarix.bobbleapp.api.ApiFont;
import com.quadarix.bobbleapp.api.ApiWigV2;
import com.quadarix.bobbleapp.api.BobbleAnimationPackData;
import com.quadarix.bobbleapp.database.AccessoryRecord;
import com.quadarix.bobbleapp.database.AnimationPackRecord;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobbleapp.database.BobbleAnimationDao;
import com.quadarix.bobbleapp.database.BobbleAnimationPackDao;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.FontRecord;
import com.quadarix.bobbleapp.database.WigRecord;
import com.quadarix.bobbleapp.model.ActiveBobbleAnimationPackDownloads;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import bolts.Task;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose single instance keeps the application context rather than any
 * activity context.
 */
public class AnimationPackManager {

    /**
     * Used both as the log tag and as the network request tag for every download started here,
     * pack zips and watermarks alike.
     */
    public static final String TAG = "e";

    private final Context context;
    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile AnimationPackManager instance;

    /**
     * Entries are matched by pack id. Every access in this class synchronizes on the list itself,
     * and any other code that touches it has to do the same.
     */
    public static final List<ActiveBobbleAnimationPackDownloads> activeDownloads = new ArrayList<>();

    private AnimationPackManager() {
        context = BobbleApp.getInstance().getApplicationContext();
    }

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static AnimationPackManager getInstance() {
        if (instance == null) {
            synchronized (AnimationPackManager.class) {
                if (instance == null) {
                    instance = new AnimationPackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts an asynchronous download and returns at once. date is parsed with the app's log date
     * format when the pack record is saved, and a negative order keeps the record's default
     * display order. The listener is never called when the chosen URL is null or when setting up
     * the request throws, because that exception is only printed.
     */
    public void requestAnimationPackDownload(final long packId,
                                             final String date,
                                             final int order,
                                             final BobbleAnimationPackData data,
                                             final String category,
                                             final Priority priority,
                                             final DownloadListener listener) {

        try {
            final BobblePreferences appSettings = BobbleApp.getInstance().getAppSettings();
            String downloadLink;
            // Screens at 240 dpi or below get the HDPI file and denser screens get the XHDPI file;
            // for example, a 320 dpi device downloads getFileUrlXHDPI().
            if(DeviceIdProvider.getInstance().getDensityDpi() <= 240){
                downloadLink = data.getFileUrlHDPI();
            } else{
                downloadLink = data.getFileUrlXHDPI();
            }

            // A missing URL ends the request silently: the listener is not told and no
            // activeDownloads entry is removed.
            if (downloadLink == null) {
                Logger.debug(TAG, "requestAnimationPackDownload downloadLink is null");
                return;
            }

            Logger.debug(TAG, "requestAnimationPackDownload downloadLink : " + downloadLink);
            final String tag = TAG;

            // The zip and its extracted folder share one directory under app storage; mkdirs
            // creates it on first use and does nothing when it already exists.
            final String unzipDir = AppStorage.getInstance()
                    .resolvePath(File.separator
                            + "resources"
                            + File.separator
                            + "bobbleAnimationPack");

            new File(unzipDir).mkdirs();
            // The zip is named by pack id, so a repeat download of the same pack writes to the
            // same file.
            final String zipFileName = packId + ".zip";

            AndroidNetworking.download(downloadLink, unzipDir, zipFileName)
                    .setTag(tag)
                    .setPriority(priority)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                            // Every entry for this pack whose progress view reference still
                            // resolves gets updated, so several views can follow one download.
                            synchronized (activeDownloads) {
                                for (ActiveBobbleAnimationPackDownloads activeDownload : activeDownloads) {
                                    if (activeDownload.getBobbleAnimationPackId() == packId &&
                                            activeDownload.getProgressView() != null &&
                                            activeDownload.getProgressView().get() != null) {
                                        // A totalBytes of zero is skipped so the division cannot
                                        // fail. For example, 470 of 1000 bytes gives p = 47.
                                        // Values of 94 and above are never shown, which leaves 95
                                        // to 100 for the extraction steps.
                                        if (totalBytes != 0) {
                                            long p = (100 * bytesDownloaded) / totalBytes;
                                            if (p < 94) {
                                                ((ProgressBar) activeDownload.getProgressView().get()).setProgress((int) p);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Logger.debug(TAG, "requestAnimationPackDownload onComplete success");
                            // Extraction continues on a background executor, and the listener
                            // hears of success only after extraction has stored the data.
                            final String localFile = unzipDir + File.separator + zipFileName;
                            extractAnimationPack(packId, localFile, unzipDir, data, date, order, category, listener, appSettings);
                        }

                        @Override
                        public void onError(final ANError error) {
                            // Matching entries are collected first and removed after the loop,
                            // because removing from an ArrayList while a for-each loop walks it
                            // throws ConcurrentModificationException.
                            listener.onError(error);
                            List<ActiveBobbleAnimationPackDownloads> toRemove = new ArrayList<>();
                            synchronized (activeDownloads) {
                                for (ActiveBobbleAnimationPackDownloads activeDownload : activeDownloads) {
                                    if (activeDownload.getBobbleAnimationPackId() == packId) {
                                        toRemove.add(activeDownload);
                                    }
                                }
                                if (toRemove.size() != 0) {
                                    for (ActiveBobbleAnimationPackDownloads downloadsToRemove : toRemove)
                                        activeDownloads.remove(downloadsToRemove);
                                }
                            }
                            EventBus.getDefault().post("bobbbleAnimationAutoPackDownloadFailed");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ProgressBar has to be changed on the UI thread, but extraction runs on a background
     * executor, so the update is posted to the UI thread through Bolts.
     */
    private void updateDownloadProgress(final long id, final int progress) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                synchronized (activeDownloads) {
                    for (ActiveBobbleAnimationPackDownloads activeDownload : activeDownloads) {
                        if (activeDownload.getBobbleAnimationPackId() == id &&
                                activeDownload.getProgressView() != null &&
                                activeDownload.getProgressView().get() != null) {
                            ((ProgressBar) activeDownload.getProgressView().get()).setProgress(progress);
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Success needs two things: unzip must report success and the folder
     * bobble_animation_pack_<id> must exist inside unzipFolder. Only then are records saved, in
     * the order fonts, expressions, wigs, accessories, animations and pack, with progress stepping
     * from 95 to 99 between groups. Both branches then set progress to 100, check for onboarding
     * packs and drop this pack's activeDownloads entries.
     */
    private void extractAnimationPack(final long id,
                                      final String filePath,
                                      final String unzipFolder,
                                      final BobbleAnimationPackData packData,
                                      final String date,
                                      final int order,
                                      final String category,
                                      final DownloadListener listener,
                                      final BobblePreferences appSettings) {

        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Objects>() {
            @Override
            public Objects call() {
                Logger.debug(TAG, "extractAnimationPack filePath " + filePath);
                Logger.debug(TAG, "extractAnimationPack unzipFolder " + unzipFolder);
                boolean zipSuccess = ZipUtils.unzipTo(filePath, unzipFolder);
                boolean exists = FileUtils.fileExists(context, unzipFolder + "/bobble_animation_pack_" + id);
                if (zipSuccess && exists) {
                    Logger.debug(TAG, "extractBobbleAnimationPack zip successful");
                    try {
                        updateDownloadProgress(id, 95);
                        if (packData.getFonts() != null) {
                            for (ApiFont font : packData.getFonts()) {
                                FontRecord record = new FontRecord(font);
                                // Fonts are matched against stored ones by name, not by any id.
                                FontRecord existingRecord = FontRepository.findByName(record.getName());
                                // A font already stored keeps its local path and downloaded flag.
                                // A new font is flagged not downloaded, so the check below starts
                                // its download.
                                if (existingRecord != null) {
                                    record.setFilePath(existingRecord.getFilePath());
                                    record.setDownloaded(existingRecord.isDownloaded());
                                } else {
                                    record.setDownloaded(false);
                                }
                                FontRepository.save(record);

                                if (!record.isDownloaded()) {
                                    MediaDownloader.getInstance().downloadFont(record, context);
                                }
                            }
                        }

                        updateDownloadProgress(id, 96);

                        if (packData.getExpressionsV2() != null) {
                            for (ApiExpressionV2 expression : packData.getExpressionsV2()) {
                                ExpressionRecord record = new ExpressionRecord(expression);
                                ExpressionRepository.saveExpression(record);
                            }
                        }

                        updateDownloadProgress(id, 97);
                        if (packData.getWigsV2() != null) {
                            for (ApiWigV2 wig : packData.getWigsV2()) {
                                WigRecord wigRecord = new WigRecord(wig);
                                WigRepository.save(wigRecord);
                                // urlsJson is parsed as a JSON array of objects. Only entries with
                                // a url key are used, and each is downloaded at high priority
                                // unless its file under resources/wigsV2 already exists.
                                if (wigRecord.getUrlsJson() != null && !wigRecord.getUrlsJson().isEmpty()) {
                                    JSONArray wigJsons = new JSONArray(wigRecord.getUrlsJson());
                                    for (int i = 0; i < wigJsons.length(); i++) {
                                        JSONObject wigJson = (JSONObject) wigJsons.get(i);
                                        if (wigJson.has("url")) {
                                            String url = wigJson.getString("url");
                                            if (!FileUtils.fileExists(context, ImageSaver.getFilePath(context, url, "resources", "wigsV2"))) {
                                                MediaDownloader.getInstance().downloadWigImage(url, context, TAG, Priority.HIGH);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (packData.getAccessories() != null) {
                            for (ApiAccessory apiAccessory : packData.getAccessories()) {
                                AccessoryRecord accessory = new AccessoryRecord(apiAccessory);
                                AccessoryRepository.save(accessory);
                                // The accessory image JSON must have a front key. If it is
                                // missing, the JSONException ends this whole block, so the
                                // remaining accessories, the animations and the pack record are
                                // not saved.
                                String accessoryUrl = new JSONObject(apiAccessory.getAccessoryImages()).getString("front");
                                if (!FileUtils.fileExists(context, ImageSaver.getFilePath(context, accessoryUrl, "resources", "accessories"))) {
                                    MediaDownloader.getInstance().downloadAccessoryImage(accessoryUrl, context, TAG, Priority.HIGH);
                                }
                            }
                        }

                        updateDownloadProgress(id, 98);
                        if (packData.getBobbleAnimations() != null) {
                            for (ApiBobbleAnimation apiBobbleAnimation : packData.getBobbleAnimations()) {
                                AnimationRecord record = new AnimationRecord(apiBobbleAnimation);
                                String watermarkUrl = apiBobbleAnimation.getBobbleAnimationShareWatermark();
                                // The literal string "null" is treated like a missing watermark,
                                // so the record keeps whatever watermark its constructor set.
                                if (watermarkUrl != null && !watermarkUrl.equals("null")) {
                                    record.setShareWatermark(watermarkUrl);
                                }
                                AnimationRepository.save(record);
                            }
                        }

                        updateDownloadProgress(id, 99);
                        if (packData.getBobbleAnimationPacks() != null) {
                            String gender = "";
                            // gender starts empty. It ends as the single gender shared by this
                            // pack's animations, as unisex when they differ, or stays empty when
                            // no animation belongs to the pack.
                            final AnimationPackRecord record = new AnimationPackRecord(context, packData.getBobbleAnimationPacks());

                            // The icon path is set only when the named icon file was actually
                            // extracted into the pack folder.
                            if (FileUtils.exists(unzipFolder + "/bobble_animation_pack_" + id + "/" + packData.getBobbleAnimationPacks().getBobbleAnimationPackIconImage())) {
                                record.setIconPath(unzipFolder + "/bobble_animation_pack_" + id + "/" + packData.getBobbleAnimationPacks().getBobbleAnimationPackIconImage());
                            }

                            if (packData.getBobbleAnimations() != null) {
                                for (ApiBobbleAnimation apiBobbleAnimation : packData.getBobbleAnimations()) {
                                    // Worked example: genders male, male, female give male, then
                                    // male, then unisex. Once gender is unisex, later animations
                                    // leave it unchanged, and animations of other packs are
                                    // skipped.
                                    if (apiBobbleAnimation.getBobbleAnimationPack() == record.getPackId()) {
                                        if (gender.isEmpty() || gender.equals("unisex") || gender.equals(apiBobbleAnimation.getBobbleAnimationGender())) {
                                            if (!gender.equals("unisex")) {
                                                gender = apiBobbleAnimation.getBobbleAnimationGender();
                                            }
                                        } else {
                                            gender = "unisex";
                                        }
                                    }
                                }

                                // Only the first animation's info is checked: if its foreground
                                // character has an empty heads array, the whole pack is marked as
                                // having no heads. A missing key throws JSONException.
                                if (packData.getBobbleAnimations().size() > 0 && packData.getBobbleAnimations().get(0) != null) {
                                    JSONObject animationInfo = new JSONObject(packData.getBobbleAnimations().get(0).getBobbleAnimationInfo());
                                    JSONObject animationForegroundCharacterObject = animationInfo.getJSONObject("animation_foreground_character");
                                    JSONArray heads = animationForegroundCharacterObject.getJSONArray("heads");
                                    if (heads != null && heads.length() < 1) {
                                        appSettings.markPackWithoutHeads(record.getPackId());
                                    }
                                }
                            }

                            // The parse and savePack sit in the same try, so a date that cannot be
                            // parsed stops the pack record from being saved. A null date stores
                            // the current time instead.
                            try {
                                if (date != null) {
                                    Date cDate = BobbleApp.LOG_DATE_FORMAT.parse(date);
                                    record.setDate(cDate);
                                } else {
                                    record.setDate(new Date());
                                }
                                if (order >= 0) {
                                    record.setDisplayOrder(order);
                                }
                                record.setGender(gender);
                                record.setCategory(category);
                                record.setActive(true);
                                AnimationPackRepository.savePack(record);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        // malformed pack JSON: the remaining pack data is not stored
                    }


                    // This query runs after the JSON try block. It therefore covers every stored
                    // animation with this pack id, including ones saved earlier, even when the
                    // JSON step stopped partway.
                    List<AnimationRecord> animationRecords = AnimationRepository.getDao().queryBuilder()
                            .where(BobbleAnimationDao.Properties.PackId.eq(id))
                            .list();

                    // watermarkUrls holds the file names already queued in this run, so animations
                    // that share a watermark trigger one download. Files already under
                    // resources/watermark are skipped, and the results are only logged.
                    List<String> watermarkUrls = new ArrayList<>();
                    for (final AnimationRecord animationRecord : animationRecords) {
                        if (!FileUtils.fileExists(context, ImageSaver.getFilePath(context, animationRecord.getShareWatermark(), "resources", "watermark")) && !watermarkUrls.contains(ImageSaver.toFileName(animationRecord.getShareWatermark()))) {
                            AndroidNetworking.download(animationRecord.getShareWatermark(), ImageSaver.getDirectory(context, "resources", "watermark"), ImageSaver.toFileName(animationRecord.getShareWatermark()))
                                    .setTag(TAG)
                                    .build()
                                    .startDownload(new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            Logger.debug(TAG, "requestAnimationWatermarkDownload onComplete success");
                                        }

                                        @Override
                                        public void onError(final ANError error) {
                                            Logger.debug(TAG, error.toString());
                                        }
                                    });
                            watermarkUrls.add(ImageSaver.toFileName(animationRecord.getShareWatermark()));
                        }

                        // An animation whose foreground character has an empty heads array has its
                        // id recorded in settings. A JSON failure here is printed and only skips
                        // this check for that one animation.
                        JSONArray heads = null;
                        try {
                            JSONObject animationInfo = new JSONObject(animationRecord.getAnimationJson());
                            JSONObject animationForegroundCharacterObject = animationInfo.getJSONObject("animation_foreground_character");
                            heads = animationForegroundCharacterObject.getJSONArray("heads");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (heads != null && heads.length() < 1) {
                            appSettings.addAnimationHeadId(animationRecord.getId());
                        }
                    }
                    // Success is reported once the watermark downloads are queued, without waiting
                    // for them to finish.
                    listener.onDownloadComplete();
                } else {
                    Logger.debug(TAG, "extractAnimationPack zip unsuccessful");
                    // The listener gets an ANError with no details, and the zip file is not
                    // deleted here.
                    listener.onError(new ANError());
                }
                // Reached on both branches, so the bar always ends at 100.
                updateDownloadProgress(id, 100);

                // This runs after every pack, not just onboarding ones. The auto-pack downloaded
                // event is posted when any stored pack has category onboarding_auto_download and
                // the onboarding download flag is still false.
                List<AnimationPackRecord> list = AnimationPackRepository.getDao().queryBuilder().where(BobbleAnimationPackDao.Properties.Category.eq("onboarding_auto_download"))
                        .orderAsc(BobbleAnimationPackDao.Properties.DisplayOrder).list();

                if (ValueUtils.isNotNull(list) && ValueUtils.negate(list.isEmpty()) && ValueUtils.negate(appSettings.getOnboardingDownloadFlag().getValue())) {
                    EventBus.getDefault().post("bobbbleAnimationAutoPackDownloaded");
                }

                // The removal is queued on the UI thread after the 100 progress update was queued
                // there, so that update still finds this pack's entries.
                Task.call(new Callable<Object>() {
                    @Override
                    public Object call() {
                        List<ActiveBobbleAnimationPackDownloads> toRemove = new ArrayList<>();
                        synchronized (activeDownloads) {
                            for (ActiveBobbleAnimationPackDownloads activeDownload : activeDownloads) {
                                if (activeDownload.getBobbleAnimationPackId() == id) {
                                    toRemove.add(activeDownload);
                                }
                            }
                            if (toRemove.size() != 0) {
                                for (ActiveBobbleAnimationPackDownloads downloadsToRemove : toRemove)
                                    activeDownloads.remove(downloadsToRemove);
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
                return null;
            }
        });
    }
}
