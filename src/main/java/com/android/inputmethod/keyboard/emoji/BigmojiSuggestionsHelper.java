/*
 * Builds a row of large-emoji and sticker suggestions and publishes it through a single LiveData
 * of (emoji, visual) pairs. setEmojiDataNew turns typed text, or stored positions, personal emojis
 * and defaults when the text has no emoji, into an emoji queue. handleEmojisAdditionFromEmojiBar
 * copies a queue into the suggestion queue, and changeAllItemsDataWRTQueue renders that queue on
 * an io thread and sets the result on the main thread. getStickerSuggestionForEmojisInInputText
 * asks the server for stickers and animations. Their response fills ContentCache, downloads the
 * media files and then appends each item to the current list on the main thread. All of this state
 * lives in a lazily built singleton that clear() discards.
 */
package com.android.inputmethod.keyboard.emoji;

import app.prefs.AppStorage;
import app.prefs.DeviceIdProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import app.contacts.AnalyticsTracker;
import app.contacts.ContentCache;
import app.heads2.HeadStore;
import app.ime.EmojiCacheManager;
import app.network.ErrorResponseHandler;
import app.network.MediaDownloader;
import app.repository.AccessoryRepository;
import app.repository.FontRepository;
import app.sticker.creator.BigMojiCreator;
import app.threads.AppExecutors;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiAccessory;
import com.quadarix.bobbleapp.api.ApiBobbleAnimation;
import com.quadarix.bobbleapp.api.ApiContentSuggestion;
import com.quadarix.bobbleapp.api.ApiExpressionV2;
import com.quadarix.bobbleapp.api.ApiFont;
import com.quadarix.bobbleapp.api.ApiSticker;
import com.quadarix.bobbleapp.api.ApiStickerCharacter;
import com.quadarix.bobbleapp.api.ApiTextStyle;
import com.quadarix.bobbleapp.api.ApiWigV2;
import com.quadarix.bobbleapp.database.AccessoryRecord;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.FaceToneDao;
import com.quadarix.bobbleapp.database.FaceToneRecord;
import com.quadarix.bobbleapp.database.FontRecord;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerItem;
import com.quadarix.bobbleapp.database.StickerText;
import com.quadarix.bobbleapp.database.WigRecord;
import com.quadarix.bobbleapp.services.BobbleInputService;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import app.api.ContentSuggestionApi;
import app.tracking.SuggestionTracker;

import app.util.AnimationTypes;
import app.util.BitmapEffects;
import app.util.FileUtils;
import app.util.ImageSaver;
import app.util.Logger;
import app.util.Utils2;
import app.util.ValueUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable state is spread over the main thread, RxJava io threads and AppExecutors tasks. allItems
 * is changed only through main-thread posts, but the emoji lists themselves have no lock.
 */
public class BigmojiSuggestionsHelper {

    /**
     * Width and height handed to BitmapEffects when an emoji is decoded or rendered, before
     * processBigmoji scales it to MAX_BITMAP_SIZE.
     */
    private static final int MAX_EMOJI_SIZE = 500;
    private static final int MAX_BITMAP_SIZE = 512;
    private static final int MAX_PHASE = 4;
    /**
     * Upper bound on how many suggestions are published, and the total that the per-emoji split in
     * changeAllItemsDataWRTQueue aims for. It is public and non-final, so other code can change
     * the cap at runtime.
     */
    public static int MAX_EMOJIS = 10;
    private static BigmojiSuggestionsHelper mInstance ;

    /**
     * Working queue that setEmojiDataNew rebuilds on each call and returns by reference. It starts
     * as the cache's default emojis so the constructor has something to show.
     */
    private final List<String> emojiQueue = new ArrayList<>(Arrays.asList(EmojiCacheManager.getInstance().getDefaultEmojis()));
    /**
     * Filler list for getBigmojiSuggestionForMappedEmojis when an emoji's mapping is too short. It
     * is replaced with the whole default-mode queue each time setEmojiDataNew falls back to
     * defaults.
     */
    private final List<String> mDefaultEmojiList = new ArrayList<>(Arrays.asList(EmojiCacheManager.getInstance().getDefaultEmojis()));
    /**
     * The emojis actually rendered by changeAllItemsDataWRTQueue. Only
     * handleEmojisAdditionFromEmojiBar refills it, and its first entry also picks the mapping key
     * sent to the server.
     */
    private final List<String> emojiQueueForSuggestions = new ArrayList<>();

    /**
     * False after an emoji list is published and true once a downloaded sticker or animation has
     * been appended, so readers can tell which kind of content the list ends with.
     */
    public boolean isForGifSticker = false;
    /**
     * Each pair holds an emoji string and the object shown for it: a File, a processed bitmap
     * result, a StickerItem or an AnimationRecord. Server items use "" as their first value.
     */
    private final MutableLiveData<List<Pair<String,Object>>> allItems = new MutableLiveData<>();
    public boolean isSuggestionVisible = false;
    /**
     * True while the queue came from defaults rather than typed emojis. It switches rendering to
     * one bigmoji per emoji, and it makes the server request send an empty emoji.
     */
    private boolean isShowingDefault = true;
    /**
     * Shared empty result returned by setEmojiDataNew when nothing changed. Callers must not add
     * to it.
     */
    private final List<String> EMPTY_LIST = new ArrayList<>();
    /**
     * Tracks the background list-building job. It is cleared before a new one starts, so only the
     * latest queue reaches allItems.
     */
    final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Tracks the server suggestion request. changeAllItemsDataWRTQueue also clears it, so a fresh
     * emoji list disposes any fetch still in flight.
     */
    final CompositeDisposable disposable1 = new CompositeDisposable();

    /**
     * Emoji type from the last setEmojiDataNew call. It is reused when the emoji bar supplies no
     * list and the default queue has to be rebuilt.
     */
    private int mEmojiType = 1;

    /**
     * Emojis extracted from the last accepted input text, in text order. They are compared with
     * List.equals, so order and repeats both count.
     */
    public List<String> mLastInputEmojis = new ArrayList<>();
    public String mLastInputText = "";
    /**
     * Set from outside through setLastEnteredEmoji and compared ignoring case by
     * checkIfSelectedEmojiIsSameAsLastEnteredEmojiInTheInputText.
     */
    private String lastEnteredEmoji = "";

    /**
     * Package-private so other code goes through getInstance. It seeds allItems with (emoji,
     * emoji) pairs for the defaults. LiveData.setValue must run on the main thread, so the first
     * getInstance call has to happen there.
     */
    BigmojiSuggestionsHelper() {
        isForGifSticker = false;
        List<Pair<String,Object>> mItems = new ArrayList<>();
        for (String emoji : emojiQueue) {
            mItems.add(Pair.create(emoji, emoji));
        }
        allItems.setValue(mItems);
    }

    /**
     * Clears both disposables first, so a pending render or server fetch is dropped before the new
     * queue is processed. The argument is not read.
     */
    private void changeAllItemsDataWRTQueue(boolean isFromEmojiBar) {
        disposable.clear();
        disposable1.clear();
        // subList is a live view of emojiQueueForSuggestions, not a copy, and the lambda reads it
        // later on an io thread.
        List<String> finalEmojiQueueForSUggestions = emojiQueueForSuggestions.size() > MAX_EMOJIS
                ? emojiQueueForSuggestions.subList(0, MAX_EMOJIS): emojiQueueForSuggestions;

        // Default mode gives one pair per emoji. Otherwise each emoji expands to its mapped emojis
        // with a share of MAX_EMOJIS. For example, 3 emojis get 10/3 = 3 slots each, and the last
        // one is raised to fill whatever is left, say 10 - 6 = 4. With 10 or more emojis each may
        // take 10, and onSuccess trims the total.
        Single.fromCallable(() -> {
                    Set<Pair<String,Object>> allPairs = new LinkedHashSet<>();
                    for (int i = 0; i< finalEmojiQueueForSUggestions.size(); i++) {
                        String emoji = finalEmojiQueueForSUggestions.get(i);
                        if (!ValueUtils.isBlankOrNull(emoji)) {
                            if(!isShowingDefault) {
                                int splitSize = MAX_EMOJIS;
                                if(finalEmojiQueueForSUggestions.size() < MAX_EMOJIS) {
                                    // Runs only inside the loop, so the size here is at least 1
                                    // and the division cannot be by zero.
                                    splitSize = MAX_EMOJIS/finalEmojiQueueForSUggestions.size();
                                }
                                // Only the last emoji is stretched, and only when the split would
                                // otherwise leave slots empty. Earlier emojis that returned fewer
                                // pairs than their share are made up for here.
                                if(i == finalEmojiQueueForSUggestions.size() - 1 && (allPairs.size()+splitSize) < MAX_EMOJIS) {
                                    splitSize = MAX_EMOJIS - allPairs.size();
                                }
                                // The accumulated pairs are passed in so emojis already shown for
                                // an earlier input emoji are skipped.
                                List<Pair<String,Object>> bigmojiSuggestionForMappedEmojis = getBigmojiSuggestionForMappedEmojis(allPairs, emoji, splitSize);
                                if (!bigmojiSuggestionForMappedEmojis.isEmpty()) {
                                    allPairs.addAll(bigmojiSuggestionForMappedEmojis);
                                }

                            } else {
                                allPairs.add(Pair.create(emoji, getBigmojiSuggestionForEmoji(emoji)));
                            }
                        }
                    }
                    // The LinkedHashSet keeps first-seen order while dropping pairs that compare
                    // equal.
                    return new ArrayList<>(allPairs);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Pair<String,Object>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable1) {
                        disposable.add(disposable1);
                    }
                    @Override
                    public void onSuccess(List<Pair<String,Object>> objects) {
                        // Runs on the main thread thanks to observeOn, so setValue is allowed
                        // here. The subList cap keeps the row at MAX_EMOJIS even when each emoji
                        // filled its whole split.
                        isForGifSticker = false;

                        allItems.setValue(objects.subList(0, Math.min(objects.size(), MAX_EMOJIS)));
                        disposable.clear();
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // On failure the suggestion queue is rebuilt from the default emojis,
                        // which starts a fresh render through this same method.
                        handleEmojisAdditionFromEmojiBar(null);
                        disposable.clear();
                    }
                });
    }

    /**
     * Turns one "sticker" entry of the server response into a StickerItem and downloads its image.
     * The item is appended to allItems only after the file is on disk. Any JSON or parsing failure
     * is printed and the sticker is skipped.
     */
    private void createStickerFromResponse(String data) {
        try {
            Gson gSon = BobbleApp.getInstance().getGson();
            JSONObject otfObject = new JSONObject(data);
            // Stickers and animations from the server share this folder. mkdirs does nothing if it
            // already exists.
            String path = AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "content_suggestion_otf");
            File sf = new File(path);
            sf.mkdirs();
            ApiSticker itemDTO = gSon.fromJson(otfObject.toString(), ApiSticker.class); // you can get the itemDTO here
            StickerItem stickerItem = new StickerItem(itemDTO);
            // For example, stickerId 12 with stickerCharacter 5 gives "sticker12_5_onTheFly.webp".
            // Both fields are required, because getString throws when either is missing.
            String fileName = "sticker" + otfObject.getString("stickerId") + "_" + otfObject.getString("stickerCharacter") + "_onTheFly" + ".webp";
            // Refuses names that would resolve outside the folder, for example through "..",
            // before anything is downloaded.
            if (!isInsideFolder(path, fileName)) {
                return;
            }
            String textStickerUrlKey = "stickerImageWithoutTextURL";
            if (ValueUtils.isBlankOrNull("")) {
                textStickerUrlKey = "stickerImageWithTextURL";
            }
            if (otfObject.has(textStickerUrlKey)) {
                JSONObject otfObjectURL = otfObject.getJSONObject(textStickerUrlKey);
                String url = "";
                // If the density cannot be read, the sticker is dropped rather than downloaded at
                // a guessed size.
                int deviceDpi = 0;
                try {
                    deviceDpi = DeviceIdProvider.getInstance().getDensityDpi();
                } catch (Exception dpiEx) {
                    dpiEx.printStackTrace();
                    return;
                }
                // A density of 240 dpi takes the HDPI entry and every other density takes XHDPI. A
                // missing density object throws and the sticker is dropped, while a missing webp
                // key leaves the url empty.
                if (deviceDpi == 240) {
                    JSONObject hdpi = otfObjectURL.getJSONObject("HDPI");
                    if (hdpi.has("webp")) {
                        url = hdpi.getString("webp");
                    }
                } else {
                    JSONObject hdpi = otfObjectURL.getJSONObject("XHDPI");
                    if (hdpi.has("webp")) {
                        url = hdpi.getString("webp");
                    }
                }
                AndroidNetworking.download(url, path, fileName).build().setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long id, long bytesDownloaded, long totalBytes, boolean isCompleted) {
                        // Reports progress for each received chunk as bytes downloaded, total
                        // bytes and completion. The timestamp is in seconds.
                        AnalyticsTracker.getInstance().logEvent("api_call",
                                "_download_sticker_suggestion_resource_" + DeviceIdProvider.getInstance().getDeviceId(),
                                String.valueOf(id), String.valueOf(bytesDownloaded) + "_" + String.valueOf(totalBytes) + "_" + String.valueOf(isCompleted),
                                System.currentTimeMillis() / 1_000,
                                AnimationTypes.LogLevel.THREE);
                    }
                }).startDownload(new DownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        // The download callback may arrive off the main thread. Hopping to the
                        // main thread keeps changes to allItems in order with the other writers.
                        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isForGifSticker = true;
                                    // Records which file belongs to this sticker id, so later code
                                    // can find the downloaded image in ContentCache.
                                    ContentCache.getInstance().stickerFileNames.put(otfObject.getLong("stickerId"), fileName);
                                    stickerItem.setOnTheFly(true);
                                    stickerItem.setCharacterId(itemDTO.getStickerCharacter());
                                    // The current list is changed in place and then posted again
                                    // so observers are notified. Order of arrival decides where
                                    // each server item appears.
                                    allItems.getValue().add(Pair.create("", stickerItem));
                                    allItems.postValue(allItems.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(@NonNull ANError error) {
                        ErrorResponseHandler.logErrorResponse(error, "downloadStickerSuggestionOtf");
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the resource arrays in the response (fonts, stickerCharacters, textStyles,
     * expressionsV2, wigsV2, accessories) into ContentCache and starts downloads for files that
     * are missing. The work runs on a common-pool thread, so the synchronized lock covers only the
     * submission. Each array has its own try, so a bad fonts entry does not stop the wigs. Within
     * one array, the first failing entry ends that array.
     */
    private synchronized void fillContentSuggestionDataViewHolderValues(JSONObject weldeLin) {
        Context mContext = BobbleApp.getInstance().getStorageContext();

        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    ContentCache contentCache = ContentCache.getInstance();
                    Gson gSon = BobbleApp.getInstance().getGson();
                    try {
                        //Prefill fonts
                        if (weldeLin.has("fonts")) {
                            Logger.debug("TEMP", "fonts start");
                            try {
                                JSONArray fontsArray = weldeLin.getJSONArray("fonts");
                                for (int i = 0; i < fontsArray.length(); i++) {
                                    JSONObject values = (JSONObject) fontsArray.get(i);
                                    ApiFont itemDTO = gSon.fromJson(values.toString(), ApiFont.class); // you can get the itemDTO here
                                    FontRecord fontRecord = new FontRecord(itemDTO);

                                    // A font already stored keeps its file path and downloaded
                                    // flag. A new font is marked not downloaded, so every new font
                                    // goes to downloadFont below.
                                    FontRecord existing = FontRepository.findByName(fontRecord.getName());
                                    if (existing != null) {
                                        fontRecord.setFilePath(existing.getFilePath());
                                        fontRecord.setDownloaded(existing.isDownloaded());
                                    }
                                    else {
                                        fontRecord.setDownloaded(false);
                                    }
                                    if(!fontRecord.isDownloaded()) {

                                        // Only fonts whose record is not marked downloaded are
                                        // fetched. The cache entry is written right after, whether
                                        // or not the download has finished.
                                        MediaDownloader.getInstance().downloadFont(fontRecord, mContext);
                                    }

                                    contentCache.fonts.put(fontRecord.getName(), fontRecord);
                                }
                                Logger.debug("TEMP", "fonts complete");
                            } catch (Exception ex) {
                                Logger.debug("TEMP", "fonts exception " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception readFontFileExcp) {
                        readFontFileExcp.printStackTrace();
                    }

                    try {
                        if (weldeLin.has("stickerCharacters")) {
                            try {
                                JSONArray stickerCharactersArray = weldeLin.getJSONArray("stickerCharacters");
                                for (int i = 0; i < stickerCharactersArray.length(); i++) {
                                    JSONObject values = (JSONObject) stickerCharactersArray.get(i);
                                    ApiStickerCharacter itemDTO = gSon.fromJson(values.toString(), ApiStickerCharacter.class); // you can get the itemDTO here;
                                    StickerCharacter characterRecord = new StickerCharacter(itemDTO, mContext);
                                    // A face tone id is looked up in the local database, and the
                                    // first matching row supplies the skin tone. With no match the
                                    // character keeps whatever tone it was built with.
                                    if (characterRecord.getFaceToneId() != null) {
                                        List<FaceToneRecord> faceTones = BobbleApp.getInstance().getAppDatabase().getFaceToneDao().queryBuilder().where(FaceToneDao.Properties.FaceToneId.eq(characterRecord.getFaceToneId())).list();

                                        if (faceTones != null && faceTones.size() > 0) {
                                            characterRecord.setSkinTone(faceTones.get(0).getValue());
                                        }
                                    }
                                    // Characters coming from suggestions are cached disabled,
                                    // whatever the server sent.
                                    characterRecord.setEnabled(false);

                                    contentCache.characters.put(characterRecord.getId(), characterRecord);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception readStickerCharactersFileExcp) {
                        readStickerCharactersFileExcp.printStackTrace();
                    }

                    try {
                        if (weldeLin.has("textStyles")) {
                            try {
                                JSONArray stickerCharactersArray = weldeLin.getJSONArray("textStyles");
                                for (int i = 0; i < stickerCharactersArray.length(); i++) {
                                    JSONObject values = (JSONObject) stickerCharactersArray.get(i);
                                    ApiTextStyle itemDTO = gSon.fromJson(values.toString(), ApiTextStyle.class); // you can get the itemDTO here;
                                    StickerText textStyleRecord = new StickerText(itemDTO);
                                    contentCache.textStyles.put(textStyleRecord.getId(), textStyleRecord);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception readFontFileExcp) {
                        readFontFileExcp.printStackTrace();
                    }

                    try {
                        if (weldeLin.has("expressionsV2")) {
                            try {
                                JSONArray stickerCharactersArray = weldeLin.getJSONArray("expressionsV2");
                                for (int i = 0; i < stickerCharactersArray.length(); i++) {
                                    JSONObject values = (JSONObject) stickerCharactersArray.get(i);
                                    ApiExpressionV2 itemDTO = gSon.fromJson(values.toString(), ApiExpressionV2.class); // you can get the itemDTO here;
                                    ExpressionRecord expressionRecord = new ExpressionRecord(itemDTO);
                                    contentCache.expressions.put(expressionRecord.getExpressionId(), expressionRecord);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception readFontFileExcp) {
                        readFontFileExcp.printStackTrace();
                    }

                    try {
                        if (weldeLin.has("wigsV2")) {
                            try {
                                JSONArray stickerCharactersArray = weldeLin.getJSONArray("wigsV2");
                                for (int i = 0; i < stickerCharactersArray.length(); i++) {
                                    JSONObject values = (JSONObject) stickerCharactersArray.get(i);
                                    ApiWigV2 itemDTO = gSon.fromJson(values.toString(), ApiWigV2.class); // you can get the itemDTO here;
                                    WigRecord wigRecord = new WigRecord(itemDTO);
                                    // urlsJson is itself a JSON array string. Each element with a
                                    // "url" is downloaded at high priority unless the file already
                                    // exists under resources/wigsV2.
                                    if (wigRecord.getUrlsJson() != null && !wigRecord.getUrlsJson().isEmpty()) {
                                        JSONArray searchImageArray = new JSONArray(wigRecord.getUrlsJson());
                                        for (int j = 0; j < searchImageArray.length(); j++) {
                                            JSONObject or = (JSONObject) searchImageArray.get(j);
                                            if (or.has("url")) {
                                                String url = or.getString("url");
                                                if (!FileUtils.fileExists(mContext, ImageSaver.getFilePath(mContext, url, "resources", "wigsV2"))) {
                                                    MediaDownloader.getInstance().downloadWigImage(url, mContext, "TEMP", Priority.HIGH);
                                                }

                                            }
                                        }
                                    }
                                    contentCache.wigs.put(wigRecord.getWigId(), wigRecord);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception readFontFileExcp) {
                        readFontFileExcp.printStackTrace();
                    }

                    try {
                        if (weldeLin.has("accessories")) {
                            try {
                                JSONArray stickerCharactersArray = weldeLin.getJSONArray("accessories");
                                for (int i = 0; i < stickerCharactersArray.length(); i++) {
                                    JSONObject values = (JSONObject) stickerCharactersArray.get(i);
                                    ApiAccessory itemDTO = gSon.fromJson(values.toString(), ApiAccessory.class); // you can get the itemDTO here;
                                    AccessoryRecord accessoryRecord = new AccessoryRecord(itemDTO);
                                    // Accessories are also saved to the repository, not just
                                    // cached in memory.
                                    AccessoryRepository.save(accessoryRecord);
                                    JSONObject images = new JSONObject(itemDTO.getAccessoryImages());
                                    // getString throws when there is no "front" image, which ends
                                    // the accessories loop for the remaining entries.
                                    String url = images.getString("front");
                                    if (!FileUtils.fileExists(mContext, ImageSaver.getFilePath(mContext, url, "resources", "accessories"))) {
                                        MediaDownloader.getInstance().downloadAccessoryImage(url, mContext, "TEMP", Priority.HIGH);
                                    }
                                    contentCache.accessories.put(accessoryRecord.getAccessoryId(), accessoryRecord);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }catch (Exception readFontFileExcp) {
                        readFontFileExcp.printStackTrace();
                    }

                } catch (Exception cmnEx) {
                    Utils2.logError("TEMP", cmnEx);
                }
                return null;
            }
        });
    }

    /**
     * Picks the visual for one emoji in priority order. First, for two specific target app
     * packages only, a ready file or an animated bigmoji file. Next, a bitmap decoded from a
     * stored image path. Last, the emoji drawn from its text. The result is a File in the first
     * case and whatever processBigmoji returns in the others.
     */
    private Object getBigmojiSuggestionForEmoji(String emoji) {
        String publishEditKeyboardPackage = KeyboardSwitcher.getInstance().getCurrentPackageName();
        boolean isWhatsApp = publishEditKeyboardPackage != null && (publishEditKeyboardPackage.equalsIgnoreCase("com.whatsapp") || publishEditKeyboardPackage.equalsIgnoreCase("com.whatsapp.w4b"));

        boolean defaultAnimatedEmoji = EmojiCacheManager.getInstance().getAnimatedEmojiPaths().containsKey(emoji) || EmojiCacheManager.getInstance().getFileEmojiPaths().containsKey(emoji);
        if (isWhatsApp && defaultAnimatedEmoji) {
            // The composite file is preferred over the animated one. The animated path goes
            // through BigMojiCreator and is used only if the file it names exists.
            String compositeFilePath = EmojiCacheManager.getInstance().getFileEmojiPaths().get(emoji);
            if (FileUtils.fileExists(BobbleApp.getInstance().getStorageContext(), compositeFilePath)) {
                return new File(compositeFilePath);
            }
            else {
                String animatedFilePath = EmojiCacheManager.getInstance().getAnimatedEmojiPaths().get(emoji);
                if (!ValueUtils.isBlankOrNull(animatedFilePath)) {
                    String animatedBigMojiPath = BigMojiCreator.getAnimatedBigMojiPath(animatedFilePath, null);
                    if (animatedBigMojiPath != null && !animatedBigMojiPath.isEmpty()) {
                        if (FileUtils.fileExists(BobbleApp.getInstance().getStorageContext(), animatedBigMojiPath)) {
                            return new File(animatedBigMojiPath);
                        }
                    }
                }
            }
        }

        if (EmojiCacheManager.getInstance().getImageEmojiPaths().containsKey(emoji)) {
            Bitmap emojiRendered = BitmapEffects.decodeBitmap(EmojiCacheManager.getInstance().getImageEmojiPaths().get(emoji), MAX_PHASE, MAX_EMOJI_SIZE, MAX_EMOJI_SIZE, MAX_PHASE);
            if (emojiRendered != null) {
                return BitmapEffects.processBigmoji(emojiRendered, MAX_BITMAP_SIZE, emoji, BobbleApp.getInstance().getStorageContext());
            }
        }

        // Fallback when there is no file and the image path is missing or fails to decode. The
        // emoji is drawn from its characters, so every emoji gets some result.
        Bitmap emojiRendered = BitmapEffects.renderEmoji(emoji, MAX_PHASE, MAX_EMOJI_SIZE, MAX_EMOJI_SIZE, MAX_PHASE);
        return BitmapEffects.processBigmoji(emojiRendered, MAX_BITMAP_SIZE, emoji, BobbleApp.getInstance().getStorageContext());
    }

    /**
     * Collects up to size pairs for emoji: the emoji itself, then the other members of every
     * mapping list that contains it, then the default list as filler. Emojis whose string already
     * starts a pair in existingAllPairs are skipped. Because visuals are built one by one,
     * stopping at size keeps the rendering work bounded.
     */
    private List<Pair<String, Object>> getBigmojiSuggestionForMappedEmojis(Set<Pair<String,Object>> existingAllPairs, String emoji, int size) {
        List<Pair<String,Object>> returnList = new ArrayList<>();
        Set<String> allEmojis = new LinkedHashSet<>();
        for (String key :  BobbleInputService.emojiMappings.keySet()) {
            List<String> emojiList = BobbleInputService.emojiMappings.get(key);
            if (emojiList == null) continue;
            if(emojiList.contains(emoji)) {
                // Reorders the shared mapping list in place, so this emoji comes first in that
                // list for every later caller.
                emojiList.remove(emoji);
                emojiList.add(0, emoji);
                allEmojis.addAll(emojiList);
            }
        }
        // An emoji with no mapping still gets its own bigmoji.
        if(allEmojis.size() == 0) {
            allEmojis.add(emoji);
        }
        // Filler is added only when the mapped set is shorter than the requested count. The set
        // drops defaults already present.
        if(allEmojis.size() < size) {
            allEmojis.addAll(mDefaultEmojiList);
        }
        for(String allEmoji: allEmojis) {
            if(ValueUtils.isBlankOrNull(allEmoji)) continue;
            // True means the emoji is not yet shown, so it may be added.
            boolean contains = true;
            for(Pair<String, Object> pair: existingAllPairs){
                if(pair.first != null && pair.first.equals(allEmoji)) {
                    contains = false;
                    break;
                }
            }
            if(contains) returnList.add(Pair.create(allEmoji, getBigmojiSuggestionForEmoji(allEmoji)));
            if(returnList.size() >= size) {
                break;
            }
        }
        return returnList;
    }

    /**
     * Gender filter sent with the server request. It is "all" when the user has no heads of their
     * own.
     */
    private String getCurrentHeadGender() {
        HeadStore headStore = HeadStore.INSTANCE;
        if (!headStore.getHasSelfHeads()) {
            return "all";
        }
        return headStore.getGenderFilter();
    }

    /**
     * Lazily creates the shared instance. After clear() sets it back to null, the next call builds
     * a fresh helper with default state.
     */
    public static synchronized BigmojiSuggestionsHelper getInstance() {
        if(mInstance == null) {
            mInstance = new BigmojiSuggestionsHelper();
        }
        return mInstance;
    }

    /**
     * Builds the AnimationRecord once its files are downloaded. filePath is the bare file name
     * here, and it is joined to the folder path for the full location. The append is posted to the
     * main thread so it lines up with the other writers of allItems.
     */
    final void handleBobbleAnimationCreation(JSONObject otfObject, String filePath, String path) {
        try {
            isForGifSticker = true;
            Gson gSon = BobbleApp.getInstance().getGson();
            ApiBobbleAnimation apiBobbleAnimation = gSon.fromJson(otfObject.toString(), ApiBobbleAnimation.class);
            AnimationRecord animationRecord = new AnimationRecord(apiBobbleAnimation);
            animationRecord.setAnimated(true);
            animationRecord.setFileName(filePath);
            animationRecord.setFilePath(path + File.separator + filePath);
            String watermarkImage= apiBobbleAnimation.getBobbleAnimationShareWatermark();
            // The watermark arrives as the literal text "null" when absent, so that value is
            // ignored along with a real null.
            if (watermarkImage != null && !watermarkImage.equals("null")){
                animationRecord.setShareWatermark(watermarkImage);
            }

            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(() -> {
                allItems.getValue().add(Pair.create("", animationRecord));
                allItems.postValue(allItems.getValue());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "weldeLin" array of the server response and sends each entry to the sticker or
     * animation handler by its type, ignoring case. type and contentId are required, and a missing
     * one ends the whole loop through the outer catch. Entries of other types, or with no data,
     * are only tracked.
     */
    private void handleStickerSuggestionResponse(String responseData, long requestId) {
        try
        {
            JSONObject responseObject = new JSONObject(responseData);
            if (responseObject.has("weldeLin")) {
                JSONArray weldeLin = responseObject.getJSONArray("weldeLin");
                // The whole response is passed because the fonts, characters and other resource
                // arrays sit beside weldeLin at the top level.
                fillContentSuggestionDataViewHolderValues(responseObject);
                for (int i = 0; i < weldeLin.length(); i++) {
                    JSONObject values = (JSONObject) weldeLin.get(i);
                    ApiContentSuggestion itemDTO = new ApiContentSuggestion();
                    itemDTO.type = values.getString("type");
                    itemDTO.id = values.getLong("contentId");
                    if (values.has("data")) {
                        itemDTO.data = values.get("data").toString();
                    } else {
                        itemDTO.data = "";
                    }
                    try {
                        // Tracking failures are swallowed so they never block showing the
                        // suggestion.
                        SuggestionTracker.getInstance().trackSuggestion(requestId,itemDTO.id,itemDTO.type);
                    }catch (Exception ex){
                    }
                    if (ValueUtils.equalIgnoreCaseNonNull(itemDTO.type, "sticker") && !itemDTO.data.isEmpty()) {
                        createStickerFromResponse(itemDTO.data);
                    } else if (ValueUtils.equalIgnoreCaseNonNull(itemDTO.type, "bobbleAnimation") && !itemDTO.data.isEmpty()) {
                        parseBobbleAnimationResponse(itemDTO.data);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();;
        }
    }

    /**
     * Prepares one animation from the server on a background thread. It names the file, writes
     * that name and the folder into animation_foreground_character, downloads the foreground file
     * and, when present, a text drawable image. After that it hands off to
     * handleBobbleAnimationCreation. Missing foreground data, an empty fileURL or a rejected file
     * name ends the work quietly.
     */
    private void parseBobbleAnimationResponse(final String bobbleAnimationsFromServer) {
        if (bobbleAnimationsFromServer == null) {
            return;
        }

        if (bobbleAnimationsFromServer.length() == 0) {
            return;
        }

        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Object>() {
            @Override
            public Object call() {

                try {
                    JSONObject otfObject = new JSONObject(bobbleAnimationsFromServer);
                    String path = AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "content_suggestion_otf");
                    File sf = new File(path);
                    sf.mkdirs();
                    // For example, bobbleAnimationId 7 gives "bobbleAnimation7_onTheFly.webm".
                    String fileName = "bobbleAnimation" + otfObject.getString("bobbleAnimationId") + "_onTheFly" + ".webm";
                    if (!isInsideFolder(path, fileName)) {
                        return null;
                    }

                    if (otfObject.has("bobbleAnimationInfo")) {
                        JSONObject characterData = otfObject.getJSONObject("bobbleAnimationInfo");
                        JSONObject characterResourceInfo;
                        try {
                            if(characterData.has("animation_foreground_character")) {
                                characterResourceInfo = characterData.getJSONObject("animation_foreground_character");
                                // The local filename and path are written into the character
                                // object so the parsed record can find the downloaded file.
                                // bobbleAnimationInfo is then stored back as a string, not an
                                // object.
                                characterResourceInfo.put("filename", fileName);
                                characterResourceInfo.put("path", path);
                                characterData.put("animation_foreground_character", characterResourceInfo);
                                otfObject.put("bobbleAnimationInfo",characterData.toString());
                            }else{
                                return null;
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            return null;
                        }
                        final JSONObject animationForegroundCharacter = characterResourceInfo;
                        // An animation without a foreground fileURL is dropped with no download.
                        if (animationForegroundCharacter.has("fileURL")) {
                            String url = animationForegroundCharacter.getString("fileURL");
                            if (url == null || url.length() == 0) {
                                return null;
                            }
                            AndroidNetworking.download(url, path, fileName).build().setAnalyticsListener(new AnalyticsListener() {
                                @Override
                                public void onReceived(long id, long bytesDownloaded, long totalBytes, boolean isCompleted) {
                                    AnalyticsTracker.getInstance().logEvent("api_call",
                                            "_download_sticker_suggestion_resource_" + DeviceIdProvider.getInstance().getDeviceId(),
                                            String.valueOf(id), String.valueOf(bytesDownloaded) + "_" + String.valueOf(totalBytes) + "_" + String.valueOf(isCompleted),
                                            System.currentTimeMillis() / 1_000,
                                            AnimationTypes.LogLevel.THREE);
                                }
                            }).startDownload(new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    if (ValueUtils.isBlankOrNull("")) {
                                        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Object>() {
                                            @Override
                                            public Object call() {
                                                try {
                                                    if (animationForegroundCharacter.has("drawable")) {
                                                        JSONArray drawableArray = animationForegroundCharacter.getJSONArray("drawable");
                                                        String imageURL = "";
                                                        String imageFilename = "";
                                                        // Loop through drawableArray to find text type and get fileURL and filename
                                                        for (int i = 0; i < drawableArray.length(); i++) {
                                                            JSONObject drawable = drawableArray.getJSONObject(i);
                                                            if (drawable.has("type") && "text".equals(drawable.getString("type")) && drawable.has("fileURL")) {
                                                                imageURL = drawable.getString("fileURL");
                                                                if (drawable.has("filename")) {
                                                                    imageFilename = drawable.getString("filename");
                                                                }
                                                                break; // Found text type, exit the loop
                                                            }
                                                        }

                                                        // A server-given filename that would land outside
                                                        // the folder cancels the animation entirely.
                                                        if (ValueUtils.isNotBlank(imageFilename) && !isInsideFolder(path, imageFilename)) {
                                                            return null;
                                                        }

                                                        if (ValueUtils.isNotBlank(imageURL) && ValueUtils.isNotBlank(imageFilename)) {
                                                            AndroidNetworking.download(imageURL, path, imageFilename).build().startDownload(new DownloadListener() {
                                                                @Override
                                                                public void onDownloadComplete() {
                                                                    // Created only after the text image is on disk. If
                                                                    // that second download fails the animation is never
                                                                    // added.
                                                                    handleBobbleAnimationCreation(otfObject, fileName, path);
                                                                }

                                                                @Override
                                                                public void onError(@NonNull ANError error) {
                                                                    ErrorResponseHandler.logErrorResponse(error, "downloadStickerSuggestionOtf");
                                                                }
                                                            });

                                                        } else {
                                                            handleBobbleAnimationCreation(otfObject, fileName, path);
                                                        }
                                                    } else {
                                                        handleBobbleAnimationCreation(otfObject, fileName, path);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });
                                    }
                                    else
                                    {
                                        handleBobbleAnimationCreation(otfObject, fileName, path);
                                    }
                                }

                                @Override
                                public void onError(@NonNull ANError error) {
                                    ErrorResponseHandler.logErrorResponse(error, "downloadStickerSuggestionOtf");
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();;
                }
                return null;
            }
        });
    }
    /**
     * True when the new text holds the same emojis in the same order and count as the last
     * accepted input.
     */
    public boolean checkIfEmojiListFromLastInputMatchesEmojiListFromNewInput(String newInputText) {
        List<String> newLastInputEmojis = EmojiPersonalizationUtils.extractEmojisFromText(newInputText);
        return mLastInputEmojis.equals(newLastInputEmojis);
    }
    /**
     * Empties this instance's lists and disposes pending work, then drops the singleton. A caller
     * still holding this instance keeps working with empty queues, while getInstance returns a new
     * one.
     */
    public void clear() {
        try {
            emojiQueue.clear();
            mDefaultEmojiList.clear();
            emojiQueueForSuggestions.clear();
            disposable.clear();
            disposable1.clear();
            mInstance = null;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only the first queued suggestion emoji is considered, because of the outer break. Its value
     * is the key of the first mapping list containing it, or "" when no list does. In default mode
     * the emoji is always sent as "". The last typed emojis are also sent, joined with no
     * separator.
     */
    public void getStickerSuggestionForEmojisInInputText() {
        String emoji = "";
        for(String emoji_ : emojiQueueForSuggestions) {
            for (String key :  BobbleInputService.emojiMappings.keySet()) {
                List<String> emojiList = BobbleInputService.emojiMappings.get(key);
                if (emojiList == null) continue;
                if(emojiList.contains(emoji_)) {
                    emoji = key;
                    break;
                }
            }
            break;
        }
        final String emojiText = isShowingDefault ? "": emoji;
        // nanoTime serves as a request id that links each tracked suggestion to this fetch. It is
        // not a clock time.
        long requestIdForTracking = System.nanoTime();
        // Both subscribe and observe run on io threads. Response handling therefore stays off the
        // main thread, and only the final list updates are posted back to it.
        ContentSuggestionApi.getInstance().fetchSuggestions(getCurrentHeadGender(), emojiText,"stickers,bobbleAnimations", TextUtils.join("", mLastInputEmojis)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable ) {
                disposable1.add(disposable);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                disposable1.clear();
            }

            @Override
            public void onSuccess(String result) {
                handleStickerSuggestionResponse(result,requestIdForTracking);
                disposable1.clear();
            }
        });
    }

    /**
     * Replaces the suggestion queue and re-renders. A null or empty list rebuilds the default
     * queue from the last emoji type with empty text, so the row is never left with nothing to
     * render.
     */
    public void handleEmojisAdditionFromEmojiBar(List<String> newEmojis) {
        emojiQueueForSuggestions.clear();
        if(ValueUtils.isNotEmpty(newEmojis)) {
            emojiQueueForSuggestions.addAll(newEmojis);
        }else {
            emojiQueueForSuggestions.addAll(setEmojiDataNew(mEmojiType, "", false, null));
        }
        changeAllItemsDataWRTQueue(true);
    }

    /**
     * Returns EMPTY_LIST when nothing would change: not from the bar, no emojis in the new text,
     * same as last time and already showing defaults. Otherwise it stores the text and its emojis
     * and rebuilds emojiQueue. A non-empty uniqueEmojiSet is taken as is. Emojis from the text are
     * reversed so the latest comes first, as in text E1 E2 E1 giving [E2, E1].
     */
    public List<String> setEmojiDataNew(int emojiType, String text, boolean isFromEmojiBar, LinkedHashSet<String> uniqueEmojiSet) {
        List<String> newLastInputEmojis = EmojiPersonalizationUtils.extractEmojisFromText(text);
        if (!isFromEmojiBar && mLastInputEmojis.equals(newLastInputEmojis) && ValueUtils.isListEmpty(newLastInputEmojis) && isShowingDefault) {
            return EMPTY_LIST;
        }
        mLastInputText = text;
        mLastInputEmojis = newLastInputEmojis;
        // An empty or null caller set falls back to the emojis found in the text, with repeats
        // removed and first-seen order kept.
        LinkedHashSet<String> emojiSet = uniqueEmojiSet;
        if (emojiSet == null || emojiSet.size() <= 0) {
            emojiSet = new LinkedHashSet<>(mLastInputEmojis);
        }
        mEmojiType = emojiType;
        emojiQueue.clear();
        LinkedHashSet<String> orderedCollection = new LinkedHashSet<>();
        if (emojiSet.size() > 0) {
            orderedCollection.addAll(emojiSet);
            emojiQueue.addAll(orderedCollection);
            if (uniqueEmojiSet == null || uniqueEmojiSet.size() == 0) {
                Collections.reverse(emojiQueue);
            }
            isShowingDefault = false;
        }
        else{
            // Default mode. Stored emoji positions are placed first, then personal emojis, then
            // valid defaults until MAX_EMOJIS is reached. The result also becomes
            // mDefaultEmojiList, the filler for mapped suggestions.
            isShowingDefault = true;
            HashMap<String, Integer> emojiPositions = EmojiCacheManager.getInstance().getEmojiPositions();
            if(emojiPositions != null && emojiPositions.size() > 0) {
                for (String emojiKey : emojiPositions.keySet()) {
                    if(emojiKey == null || emojiPositions.get(emojiKey) == null) continue;
                    try {
                        // The queue was cleared above, so a stored position larger than the
                        // current size throws IndexOutOfBoundsException. The catch absorbs it and
                        // that emoji is skipped. Keys come in HashMap order, so which positions
                        // fit depends on that order.
                        int position = emojiPositions.get(emojiKey);
                        emojiQueue.remove(emojiKey);
                        if (!emojiKey.isEmpty() && Emoji.isValid(emojiKey, emojiType)) {
                            emojiQueue.add(position, emojiKey);
                        }
                    }catch (Exception removeEx) {
                        removeEx.printStackTrace();
                    }
                }
            }
            orderedCollection.addAll(EmojiPersonalizationUtils.getEmojis(emojiType));
            emojiQueue.addAll(orderedCollection);
            // Padding stops at exactly MAX_EMOJIS, skips emojis invalid for this type or already
            // queued, and never trims a queue that is already longer.
            if(emojiQueue.size() < MAX_EMOJIS) {
                for (String defaultEmoji : EmojiCacheManager.getInstance().getDefaultEmojis()) {
                    if (emojiQueue.size() == MAX_EMOJIS) break;
                    if (Emoji.isValid(defaultEmoji, emojiType) && !emojiQueue.contains(defaultEmoji)) {
                        emojiQueue.add(defaultEmoji);
                    }
                }
            }
            mDefaultEmojiList.clear();
            mDefaultEmojiList.addAll(emojiQueue);
        }

        if (isFromEmojiBar) {
            // Passing emojiQueue makes the emoji bar path render the queue just built right away.
            // The other callers only get the list back.
            handleEmojisAdditionFromEmojiBar(emojiQueue);
        }
        // The live working list is returned, not a copy, so the next call changes what the caller
        // holds.
        return emojiQueue;
    }

    public boolean checkIfSelectedEmojiIsSameAsLastEnteredEmojiInTheInputText(String text) {
        return lastEnteredEmoji.equalsIgnoreCase(text);
    }

    public void clearEmojiQueue() {
        changeAllItemsDataWRTQueue(false);
    }

    public MutableLiveData<List<Pair<String, Object>>> getAllItemsAsLiveData() {
        return allItems;
    }

    public void setLastEnteredEmoji(String text) {
       lastEnteredEmoji=text;
    }

    /**
     * Resolves both paths canonically and requires the target to start with the folder plus a
     * separator. The folder itself and a sibling that shares its prefix are both rejected, for
     * example "/res/otf2/x" against "/res/otf". Resolution errors count as outside.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
