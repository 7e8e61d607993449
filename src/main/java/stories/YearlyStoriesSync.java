package stories;

import android.content.Context;

import app.prefs.StatsPrefs;
import app.prefs.YearlyStoriesPrefs;

import app.util.ContactPermissions;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.managers.StickerDownloadManager;

import hk.t_2;

import kk.c_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dortator.StoryResourceDownloader;

import u1.b_2;
import u1.m_2;
import u1.n_2;

public class YearlyStoriesSync {
    public static void sync(boolean forced) {
        // A disabled yearly review stops the sync even when forced.
        if (!StatsPrefs.getInstance().isYearlyReviewEnabled()) {
            return;
        }
        // Unless forced, skip while the last sync is newer than the sync interval
        if (!forced && YearlyStoriesPrefs.getInstance().getLastSyncTime() != 0 &&
                System.currentTimeMillis() - YearlyStoriesPrefs.getInstance().getLastSyncTime()
                        < ((long) 1000 *YearlyStoriesPrefs.getInstance().getSyncIntervalSeconds()))
        {
            // The interval in seconds is widened to long before multiplying, e.g. 86400 s becomes
            // 86,400,000 ms with no int overflow; a stored time of 0 never skips.
            return;
        }
     YearlyStoriesApi.getInstance().fetchYearlyStories()
             .x(bl.a_2.c())
             .q(response -> parseStories(response))
             .r(bl.a_2.c())
             .a(new t_2<Boolean>() {
                 @Override
                 public void onSubscribe(c_2 disposable) {

                 }

                 @Override
                 public void onSuccess(Boolean val) {
                     if(!val){
                         return;
                     }
                     // The sync time is saved only when parseStories found stories, so a missing
                     // or empty list is tried again on the next sync call.
                     YearlyStoriesPrefs.getInstance().setLastSyncTime(System.currentTimeMillis());
                     YearlyStoriesPrefs.getInstance().apply();
                     b_2 constraints = new b_2.a_2().b(
                             m_2.CONNECTED).a();
                     n_2 workRequest = new n_2.a_2(
                             StickerDownloadManager.class)
                             .f(constraints)
                             .b();
                     // With no work manager instance the download work is not scheduled, though
                     // the sync time above is already saved.
                     if (BobbleApp.getWorkManagerInstance() != null) {
                         BobbleApp.getWorkManagerInstance().f(workRequest);
                     }
                 }

                 // Failures leave the last sync time unchanged, so the next sync call fetches
                 // again.
                 @Override
                 public void onError(Throwable throwable) {
                 }

             });
    }

    public static void showPromoBanner(boolean fetchNewDayStory) {
        Context context = BobbleApp.getInstance().getStorageContext();
        // Without contact permissions no story of the day is fetched.
        if(!ContactPermissions.hasPermissions(context)){
            return;
        }
        StoryResourceDownloader.instance.fetchStoryOfTheDay(context, fetchNewDayStory);
    }
    // Stores the response and reports whether it contained any stories
    private static Boolean parseStories(JSONObject object) throws JSONException {
        // A response without "stories" or with an empty array returns false and leaves the stored
        // stats as they were; otherwise the whole response is stored, not only the array.
        if(!object.has("stories")) return false;
        JSONArray arr = object.getJSONArray("stories");
        if(arr.length() == 0) return false;
        StatsPrefs.getInstance().setMyStats(object.toString());
        return Boolean.TRUE;
    }
}
