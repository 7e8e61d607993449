/*
 * Walks the stories in the stored stats JSON. For each story with a sticker object, it downloads
 * the sticker synchronously as <id>.png, adds "localPath" to that sticker's JSON and saves it
 * under the id. A failed download retries the whole work, so stickers already done are downloaded
 * again. Malformed JSON, a missing "stories" array, or a sticker without "id" or "url" fails the
 * work for good.
 */
package com.quadarix.bobbleapp.managers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.prefs.AppStorage;
import app.prefs.StatsPrefs;

/**
 * Downloads the stickers of the yearly stories (in StatsPrefs.getMyStats, each story's "sticker":
 * {"id", "url", ...}) to <storage>/resources/yearly_stickers, and stores each sticker's JSON with
 * its "localPath" as that sticker's stats. A failed download retries the work.
 */
public class StickerDownloadManager extends Worker {

    public StickerDownloadManager(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            JSONArray stories = new JSONObject(StatsPrefs.getInstance().getMyStats()).getJSONArray("stories");
            String dir = AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "yearly_stickers");
            for (int i = 0; i < stories.length(); i++) {
                JSONObject sticker = stories.getJSONObject(i).optJSONObject("sticker");
                if (sticker == null) {
                    continue;
                }
                long id = sticker.getLong("id");
                // Files are named by id alone, so two stories with the same sticker id share one
                // file, and the later download overwrites it.
                if (!AndroidNetworking.download(sticker.getString("url"), dir, id + ".png").build().executeForDownload().isSuccess()) {
                    return Result.retry();
                }
                // put changes the sticker object and returns it. Its stats are saved only after
                // its own download succeeds.
                StatsPrefs.getInstance().setStickerStats(sticker.put("localPath", dir + File.separator + id + ".png").toString(), id);
            }
            return Result.success();
        } catch (JSONException e) {
            return Result.failure();
        }
    }
}
