/*
 * Persists StoryData objects in the stories table for the StoryDao calls. bindStory fills the
 * fourteen column values shared by the OR IGNORE insert and the update, and the update's fifteenth
 * placeholder repeats storyId to pick the row. getAllStories reads every row into new StoryData
 * objects, and insertAll writes a list in one transaction. update wraps the same row update in a
 * Completable that does nothing until subscribed, and saveStoryPaths simply calls update.
 */
package com.quadarix.bobbleapp.roomDB;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import stories.StoryData;

/** Room implementation of StoryDao over the stories table, kept by hand. */
public final class StoryDao_Impl implements StoryDao {
    /**
     * Database whose connection and transactions the reads and writes here use.
     */
    private final RoomDatabase __db;
    /**
     * Reused insert statement; because of OR IGNORE, a row that conflicts is skipped rather than
     * overwritten.
     */
    private final EntityInsertionAdapter<StoryData> __insertionAdapterOfStoryData;
    /**
     * Reused update statement keyed on storyId, run by update and so also by saveStoryPaths.
     */
    private final EntityDeletionOrUpdateAdapter<StoryData> __updateAdapterOfStoryData;

    public StoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStoryData = new EntityInsertionAdapter<StoryData>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `stories` (`storyId`,`priority`,`imagePath`,`shown`,`available`,`storyFileUrl`,`assetsUrl`,`rawUrl`,`assetsPath`,`rawPath`,`needsRawDownload`,`url`,`ctaText`,`ctaType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StoryData value) {
                bindStory(stmt, value);
            }
        };
        this.__updateAdapterOfStoryData = new EntityDeletionOrUpdateAdapter<StoryData>(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten from the passed object, so shown, available and the
                // other fields are written as the object holds them. A storyId with no stored row
                // updates nothing.
                return "UPDATE OR ABORT `stories` SET `storyId` = ?,`priority` = ?,`imagePath` = ?,`shown` = ?,`available` = ?,`storyFileUrl` = ?,`assetsUrl` = ?,`rawUrl` = ?,`assetsPath` = ?,`rawPath` = ?,`needsRawDownload` = ?,`url` = ?,`ctaText` = ?,`ctaType` = ? WHERE `storyId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StoryData value) {
                bindStory(stmt, value);
                // The WHERE placeholder follows the fourteen SET values, so storyId is bound
                // twice, at 1 and 15; for story 7 both hold 7, which keeps the key unchanged.
                stmt.bindLong(15, value.getStoryId());
            }
        };
    }

    /**
     * Index order must match both the insert column list and the SET list, which share the same
     * order; flags are written as 1 or 0.
     */
    private static void bindStory(SupportSQLiteStatement stmt, StoryData value) {
        stmt.bindLong(1, value.getStoryId());
        stmt.bindLong(2, value.getPriority());
        bindNullable(stmt, 3, value.getImagePath());
        stmt.bindLong(4, value.isShown() ? 1 : 0);
        stmt.bindLong(5, value.isAvailable() ? 1 : 0);
        bindNullable(stmt, 6, value.getStoryFileUrl());
        bindNullable(stmt, 7, value.getAssetsUrl());
        bindNullable(stmt, 8, value.getRawUrl());
        bindNullable(stmt, 9, value.getAssetsPath());
        bindNullable(stmt, 10, value.getRawPath());
        stmt.bindLong(11, value.getNeedsRawDownload() ? 1 : 0);
        bindNullable(stmt, 12, value.getUrl());
        bindNullable(stmt, 13, value.getCtaText());
        bindNullable(stmt, 14, value.getCtaType());
    }

    /**
     * Binds NULL for a missing string, since bindString does not take null.
     */
    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public List<StoryData> getAllStories() {
        // getColumnIndexOrThrow fails if a named column is missing, flags read as true for any
        // non-zero value, and an empty table yields an empty list.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stories", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final List<StoryData> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                StoryData story = new StoryData();
                story.setStoryId(cursor.getLong(cursor.getColumnIndexOrThrow("storyId")));
                story.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow("priority")));
                story.setImagePath(cursor.getString(cursor.getColumnIndexOrThrow("imagePath")));
                story.setShown(cursor.getInt(cursor.getColumnIndexOrThrow("shown")) != 0);
                story.setAvailable(cursor.getInt(cursor.getColumnIndexOrThrow("available")) != 0);
                story.setStoryFileUrl(cursor.getString(cursor.getColumnIndexOrThrow("storyFileUrl")));
                story.setAssetsUrl(cursor.getString(cursor.getColumnIndexOrThrow("assetsUrl")));
                story.setRawUrl(cursor.getString(cursor.getColumnIndexOrThrow("rawUrl")));
                story.setAssetsPath(cursor.getString(cursor.getColumnIndexOrThrow("assetsPath")));
                story.setRawPath(cursor.getString(cursor.getColumnIndexOrThrow("rawPath")));
                story.setNeedsRawDownload(cursor.getInt(cursor.getColumnIndexOrThrow("needsRawDownload")) != 0);
                story.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                story.setCtaText(cursor.getString(cursor.getColumnIndexOrThrow("ctaText")));
                story.setCtaType(cursor.getString(cursor.getColumnIndexOrThrow("ctaType")));
                result.add(story);
            }
            return result;
        } finally {
            // The cursor is closed and the pooled query released even if reading a row throws.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insertAll(List<StoryData> stories) {
        __db.assertNotSuspendingTransaction();
        // All stories are inserted in one transaction, so a failure part way rolls back the whole
        // list; an empty list commits with no rows.
        __db.beginTransaction();
        try {
            __insertionAdapterOfStoryData.insert(stories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Completable update(StoryData storyData) {
        // fromCallable defers the work, so nothing is written until the Completable is subscribed,
        // and each subscription runs the update again on the subscribing thread.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                __updateAdapterOfStoryData.handle(storyData);
                __db.setTransactionSuccessful();
                // Completable ignores the value the callable returns.
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable saveStoryPaths(StoryData storyData) {
        // Delegates to update, so the whole row is written, not only the path fields.
        return update(storyData);
    }

    /**
     * Empty because every stored field is a long, int, boolean or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
