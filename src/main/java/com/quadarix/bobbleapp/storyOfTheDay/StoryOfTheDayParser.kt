/*
 * Keeps the featured-story tables of BobbleRoomDB filled and their files on disk. The companion's
 * parse() decodes a JSON response into stories, characters and accessories, inserts them and
 * records the fetch time in StatsPrefs. doWork() later reads the same three tables and passes each
 * row that still lacks a local path to StoryResourceDownloader, giving each kind its own
 * subfolder.
 */
package com.quadarix.bobbleapp.storyOfTheDay

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.prefs.AppStorage
import app.prefs.StatsPrefs
import com.google.gson.Gson
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import dortator.StoryResourceDownloader
import models.StoryAccessory
import models.StoryCharacter
import org.json.JSONObject
import stories.StoryData
import java.io.File

/**
 * The featured stories: parse() stores a response's stories, characters and accessories; as a
 * worker it downloads the files of those not downloaded yet under <storage>/resources/sotd.
 */
class StoryOfTheDayParser(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Returns success once the three loops finish, whatever the downloads did; only a thrown
     * exception ends it any other way.
     */
    override fun doWork(): Result {
        val db = BobbleRoomDB.database
        val dir = File(AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "sotd"))
        // A story is given three folders (stories, assets, raw), while characters and accessories
        // get one each.
        db.getStoryDao().getAllStories().filter { it.storyFilePath == null }.forEach {
            StoryResourceDownloader.downloadStoryFile(it, File(dir, "stories"), db.getStoryDao(), File(dir, "assets"), File(dir, "raw"))
        }
        db.storyCharacterDao().getAll().filter { it.localPath == null }.forEach {
            StoryResourceDownloader.downloadStoryCharacter(it, db.storyCharacterDao(), File(dir, "characters"))
        }
        db.storyAccessoryDao().getAll().filter { it.localPath == null }.forEach {
            StoryResourceDownloader.downloadStoryAccessory(it, db.storyAccessoryDao(), File(dir, "accessories"))
        }
        return Result.success()
    }

    companion object {
        /** {"stories": [...], "characters": [...], "accessories": [...]}; also stamps the fetch time. */
        fun parse(response: String) {
            val json = JSONObject(response)
            val gson = Gson()
            val db = BobbleRoomDB.database
            // A missing key falls back to "[]", so that kind inserts an empty list. A malformed
            // response throws from the JSONObject constructor before anything is inserted.
            db.getStoryDao().insertAll(gson.fromJson(json.optString("stories", "[]"), Array<StoryData>::class.java).toList())
            db.storyCharacterDao().insertAll(gson.fromJson(json.optString("characters", "[]"), Array<StoryCharacter>::class.java).toList())
            db.storyAccessoryDao().insertAll(gson.fromJson(json.optString("accessories", "[]"), Array<StoryAccessory>::class.java).toList())
            StatsPrefs.getInstance().setStoryLastApiTime(System.currentTimeMillis())
        }
    }
}
