package com.quadarix.bobbleapp.roomDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Completable;
import stories.StoryData;

@Dao
public interface StoryDao {
    @Query("SELECT * FROM stories")
    List<StoryData> getAllStories();

    /** Stores the new stories; those already stored keep their state and paths. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<StoryData> stories);

    @Update
    Completable update(StoryData storyData);

    /** Saves the story with the paths its files were downloaded to. */
    @Update
    Completable saveStoryPaths(StoryData storyData);
}
