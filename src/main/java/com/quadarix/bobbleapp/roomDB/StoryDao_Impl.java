package com.quadarix.bobbleapp.roomDB;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stories.StoryData;

/** Room implementation of StoryDao over the stories table, kept by hand. */
public final class StoryDao_Impl implements StoryDao {
    private final RoomDatabase __db;

    public StoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<StoryData> getAllStories() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stories", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int indexOfStoryId = CursorUtil.getColumnIndexOrThrow(cursor, "storyId");
            final int indexOfPriority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            final int indexOfImagePath = CursorUtil.getColumnIndexOrThrow(cursor, "imagePath");
            final int indexOfShown = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
            final int indexOfAvailable = CursorUtil.getColumnIndexOrThrow(cursor, "available");
            final List<StoryData> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                StoryData story = new StoryData();
                story.setStoryId(cursor.getLong(indexOfStoryId));
                story.setPriority(cursor.getInt(indexOfPriority));
                story.setImagePath(cursor.isNull(indexOfImagePath) ? null : cursor.getString(indexOfImagePath));
                story.setShown(cursor.getInt(indexOfShown) != 0);
                story.setAvailable(cursor.getInt(indexOfAvailable) != 0);
                result.add(story);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
