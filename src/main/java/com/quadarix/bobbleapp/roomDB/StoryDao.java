package com.quadarix.bobbleapp.roomDB;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import stories.StoryData;

@Dao
public interface StoryDao {
    @Query("SELECT * FROM stories")
    List<StoryData> getAllStories();
}
