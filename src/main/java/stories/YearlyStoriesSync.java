/*
 * Refreshes the stored yearly stats stories and starts the story-of-the-day promo. sync does
 * nothing while the yearly review is off, or, unless forced, while the last recorded sync is
 * younger than the configured interval. Otherwise it fetches the stories and stores a response
 * that has a non-empty "stories" array. It then records the sync time and queues a
 * StickerDownloadManager work request that waits for network. showPromoBanner asks for the story
 * of the day only when contact permission is granted.
 */
package stories;

import android.content.Context;

import app.prefs.StatsPrefs;
import app.prefs.YearlyStoriesPrefs;

import app.util.ContactPermissions;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.managers.StickerDownloadManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dortator.StoryResourceDownloader;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

public class YearlyStoriesSync {
    public static void sync(boolean forced) {
        if (!StatsPrefs.getInstance().isYearlyReviewEnabled()) {
            return;
        }
        // Unless forced, skip while the last sync is newer than the sync interval
        if (!forced && YearlyStoriesPrefs.getInstance().getLastSyncTime() != 0 &&
                System.currentTimeMillis() - YearlyStoriesPrefs.getInstance().getLastSyncTime()
                        < ((long) 1000 *YearlyStoriesPrefs.getInstance().getSyncIntervalSeconds()))
        {
            return;
        }
     // Parsing runs on the io scheduler. A JSONException or a network error reaches the empty
     // onError, so no sync time is recorded and the next call tries again.
     YearlyStoriesApi.getInstance().fetchYearlyStories()
             .subscribeOn(Schedulers.io())
             .map(response -> parseStories(response))
             .observeOn(Schedulers.io())
             .subscribe(new SingleObserver<Boolean>() {
                 @Override
                 public void onSubscribe(Disposable disposable) {

                 }

                 @Override
                 public void onSuccess(Boolean val) {
                     // When there are no stories, the sync time is not recorded, so the next call
                     // retries regardless of the interval.
                     if(!val){
                         return;
                     }
                     // apply persists the new time so later calls wait a full interval.
                     YearlyStoriesPrefs.getInstance().setLastSyncTime(System.currentTimeMillis());
                     YearlyStoriesPrefs.getInstance().apply();
                     Constraints constraints = new Constraints.Builder().setRequiredNetworkType(
                             NetworkType.CONNECTED).build();
                     OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(
                             StickerDownloadManager.class)
                             .setConstraints(constraints)
                             .build();
                     // No work is queued when the app has no WorkManager, although the sync time
                     // is already saved.
                     if (BobbleApp.getWorkManager() != null) {
                         BobbleApp.getWorkManager().enqueue(workRequest);
                     }
                 }

                 @Override
                 public void onError(Throwable throwable) {
                 }

             });
    }

    public static void showPromoBanner(boolean fetchNewDayStory) {
        // Uses the app's storage context for both the permission check and the story fetch.
        Context context = BobbleApp.getInstance().getStorageContext();
        if(!ContactPermissions.isGranted(context)){
            return;
        }
        StoryResourceDownloader.INSTANCE.fetchStoryOfTheDay(context, fetchNewDayStory);
    }
    // Stores the response and reports whether it contained any stories
    private static Boolean parseStories(JSONObject object) throws JSONException {
        // A missing or empty "stories" array returns before anything is stored, so the previous
        // stats are kept. Otherwise the whole response is saved as one JSON string.
        if(!object.has("stories")) return false;
        JSONArray arr = object.getJSONArray("stories");
        if(arr.length() == 0) return false;
        StatsPrefs.getInstance().setMyStats(object.toString());
        return Boolean.TRUE;
    }
}
