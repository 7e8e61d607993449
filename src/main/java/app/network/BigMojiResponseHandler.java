/*
 * Parses an emoji payload with three JSON arrays, sounds, watermarks and images, on an RxJava IO
 * thread. For each array it stores the raw JSON in EmojiStickerPrefs, starts downloads for sound
 * and WebP URLs, and asks EmojiCacheManager to reload that kind. processBigMojiResponse wraps
 * handleBigMojiResponse in a Single. That method runs handleSounds, handleWaterMarks and
 * handleImages in that order, then puts the collected image, GIF and watermark URLs into
 * WorkManager input data. A one-time request for BigMojiAnimationWorker runs that data only on a
 * connected network with battery not low, and it replaces pending work under the same unique name.
 */
package app.network;

import app.prefs.EmojiStickerPrefs;

import android.content.Context;
import android.util.Pair;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.workmanagersync.BigMojiAnimationWorker;

import app.ime.EmojiCacheManager;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigMojiResponseHandler {

    /**
     * Returns at once and ignores the result. The CompositeDisposable is local to this call: it
     * only holds this one subscription until success or error disposes it, so no caller can cancel
     * the work.
     */
    public static void processBigMojiResponse(final Context context, final JSONObject data) {
        final CompositeDisposable disposables = new CompositeDisposable();

        // fromCallable defers handleBigMojiResponse until subscription, so the prefs writes,
        // download calls and work enqueuing all run on Schedulers.io(). Each section handler
        // catches its own exceptions, so onError sees only failures outside them.
        Single.fromCallable(() -> handleBigMojiResponse(context, data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSuccess(final Long count) {
                        // The count is not used; disposing here only releases the finished
                        // subscription.
                        disposables.dispose();
                    }

                    @Override
                    public void onError(final Throwable error) {
                        disposables.dispose();
                    }

                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * Returns (image URLs, GIF URLs) from each "images" entry; WebP URLs are downloaded here and
     * not returned. Keys are checked per entry, so the two lists can differ in length and are not
     * index-aligned. Example: entries {url:a, gifURL:b} and {url:c} give ([a, c], [b]). A parse
     * exception stops the loop, but whatever was collected before it is still returned. Without
     * "images", both lists are empty and prefs and the cache are untouched.
     */
    private static Pair<List<String>, List<String>> handleImages(Context context, JSONObject data) {
        Logger.log("BigMojiDebugging", "ResponseUtil:handleImages");
        List<String> images = new ArrayList<>();
        List<String> gifs = new ArrayList<>();
        try {
            if (data.has("images")) {
                JSONArray imagesArray = data.getJSONArray("images");
                String imagesTr = imagesArray.toString();
                // The whole array is stored before any entry is parsed, so prefs keep the raw list
                // even when a later entry fails.
                EmojiStickerPrefs.getInstance().setPictureAndCorrespondingEmojis(imagesTr);
                EmojiStickerPrefs.getInstance()
                        .apply();
                if (imagesArray.length() > 0) {
                    for (int i = 0; i < imagesArray.length(); i++) {
                        JSONObject imageJson = imagesArray.getJSONObject(i);
                        if (imageJson.has("url")) {
                            String image = imageJson.getString("url");
                            images.add(image);
                        }
                        if (imageJson.has("gifURL")) {
                            String gifImage = imageJson.getString("gifURL");
                            gifs.add(gifImage);
                        }
                        if (imageJson.has("webpURL")) {
                            String webpImageURL = imageJson.getString("webpURL");
                            // WebP files are fetched straight away under "WebPForEmojis" and never
                            // reach the worker's input data.
                            EmojiResourceDownloader.getInstance().downloadEmojiWebP(context, webpImageURL, "WebPForEmojis");
                        }
                    }
                }
                // Reached only if every entry parsed; an exception in the loop skips the reload.
                EmojiCacheManager.getInstance().reloadImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(images, gifs);
    }

    /**
     * Reads both "enlargeAudioURL" and "sendAudioURL" from each entry and downloads each one under
     * the same "SoundForEmojis" target, so a single entry can start two downloads. Nothing is
     * returned, so sounds are not part of the worker's input.
     */
    private static void handleSounds(Context context, JSONObject data) {
        Logger.log("BigMojiDebugging", "ResponseUtil:handleSounds");
        try {
            if (data.has("sounds")) {
                JSONArray soundsArray = data.getJSONArray("sounds");
                String soundsTr = soundsArray.toString();
                EmojiStickerPrefs.getInstance().setSoundAndCorrespondingEmojis(soundsTr);
                if (soundsArray.length() > 0) {
                    for (int i = 0; i < soundsArray.length(); i++) {
                        JSONObject imageJson = soundsArray.getJSONObject(i);
                        if (imageJson.has("enlargeAudioURL")) {
                            String sound = imageJson.getString("enlargeAudioURL");
                            if (sound != null) {
                                EmojiResourceDownloader.getInstance().downloadEmojiSounds(context, sound, "SoundForEmojis");
                            }
                        }
                        if (imageJson.has("sendAudioURL")) {
                            String sound = imageJson.getString("sendAudioURL");
                            if (sound != null) {
                                EmojiResourceDownloader.getInstance().downloadEmojiSounds(context, sound, "SoundForEmojis");
                            }
                        }
                    }
                }
                // Skipped when any entry throws, like the reload in handleImages.
                EmojiCacheManager.getInstance().reloadSounds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the nested "placements" arrays into one list in entry order, then placement order.
     * Example: entries with placements [p1, p2] and [p3] give [p1.url, p2.url, p3.url]. Placements
     * without "url" are skipped. Nothing is downloaded here; the URLs go to the worker as
     * "watermarkList".
     */
    private static List<String> handleWaterMarks(JSONObject data) {
        Logger.log("BigMojiDebugging", "ResponseUtil:handleWaterMarks");
        List<String> watermarksList = new ArrayList<>();
        try {
            if (data.has("watermarks")) {
                JSONArray watermarks = data.getJSONArray("watermarks");
                String watermarkTr = watermarks.toString();
                EmojiStickerPrefs.getInstance().setWatermarkAndCorrespondingEmojis(watermarkTr);
                if (watermarks.length() > 0) {
                    for (int i = 0; i < watermarks.length(); i++) {
                        JSONObject imageJson = watermarks.getJSONObject(i);
                        if (imageJson.has("placements")) {
                            JSONArray placements = imageJson.getJSONArray("placements");
                            if (placements.length() > 0) {
                                for (int j = 0; j < placements.length(); j++) {
                                    JSONObject innerImage = placements.getJSONObject(j);
                                    if (innerImage.has("url")){
                                        String watermark = innerImage.getString("url");
                                        watermarksList.add(watermark);
                                    }
                                }
                            }
                        }
                    }
                }
                EmojiCacheManager.getInstance().reloadWatermarks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return watermarksList;
    }

    /**
     * The order is sounds, then watermarks, then images. The worker request is enqueued even when
     * all three lists are empty. The returned 0L is constant and only gives the Single a value.
     */
    private static Long handleBigMojiResponse(Context context, JSONObject response){

        Logger.log("BigMojiDebugging", "handleBigMojiResponse");
        handleSounds(context, response);
        List<String> watermarks = handleWaterMarks(response);
        Pair<List<String>, List<String>> pair = handleImages(context, response);
        List<String> images = pair.first;
        List<String> gifs = pair.second;

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build();
        // toArray(new String[0]) yields a correctly sized array, and an empty one when nothing was
        // collected, so the worker always receives all three keys.
        Data data = new Data.Builder()
                .putStringArray("imagesList", images.toArray(new String[0]))
                .putStringArray("animationsList", gifs.toArray(new String[0]))
                .putStringArray("watermarkList", watermarks.toArray(new String[0]))
                .build();
        OneTimeWorkRequest mojiCreatorWorkRequest =
                new OneTimeWorkRequest.Builder(BigMojiAnimationWorker.class)
                        .addTag("EmojiCreatorWorkManager")
                        .setInputData(data)
                        .setConstraints(constraints).build();
        // When getWorkManager returns null the request is dropped, though prefs, downloads and
        // cache reloads have already happened.
        WorkManager workManager = BobbleApp.getWorkManager();
        if(workManager!=null) {
            // REPLACE cancels any pending or running work with this name in favour of this
            // request, so only the latest payload's lists are processed.
            workManager
                    .enqueueUniqueWork("EmojiCreatorWorkManager", ExistingWorkPolicy.REPLACE, mojiCreatorWorkRequest);
        }
        return 0L;
    }

}
