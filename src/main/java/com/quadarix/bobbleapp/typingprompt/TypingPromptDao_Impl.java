/*
 * Stores keyword typing-prompt messages in typing_prompt_table through Room's low-level helpers.
 * Two insertion adapters share one INSERT statement and differ only in its conflict clause: IGNORE
 * for bulk loads and REPLACE for single updates. Both bind the two tracker lists as Gson JSON
 * text. Both reads go through query(), which maps every column back by name and parses the JSON,
 * so a row written here reads back with the same fields.
 */
package com.quadarix.bobbleapp.typingprompt;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.model.ImpressionTracker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;

/** Room implementation of TypingPromptDao over typing_prompt_table, kept by hand. */
public final class TypingPromptDao_Impl implements TypingPromptDao {
    /**
     * One Gson and one list type are shared by writes and reads, so trackers round-trip as
     * List<ImpressionTracker> rather than as lists of maps.
     */
    private static final Gson GSON = new Gson();
    private static final Type TRACKERS = new TypeToken<List<ImpressionTracker>>() {}.getType();

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<TypingPromptMessageEntity> __insertionAdapterIgnore;
    private final EntityInsertionAdapter<TypingPromptMessageEntity> __insertionAdapterReplace;
    private final SharedSQLiteStatement __preparedStmtOfClearData;

    public TypingPromptDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterIgnore = insertionAdapter(__db, "IGNORE");
        this.__insertionAdapterReplace = insertionAdapter(__db, "REPLACE");
        this.__preparedStmtOfClearData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM typing_prompt_table";
            }
        };
    }

    /**
     * Builds the insert for one conflict clause. bind() fills the eleven ? placeholders in column
     * order, so the column list and the indices must change together.
     */
    private static EntityInsertionAdapter<TypingPromptMessageEntity> insertionAdapter(RoomDatabase db, String onConflict) {
        return new EntityInsertionAdapter<TypingPromptMessageEntity>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR " + onConflict + " INTO `typing_prompt_table` (`id`,`promptId`,`actionType`,`type`,`text`,`textColor`,`backgroundColor`,`bannerImageURL`,`clickURL`,`clickTrackers`,`impressionTrackers`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TypingPromptMessageEntity value) {
                // id is the non-null primary key, so it is bound directly; every other column goes
                // through bindNullable.
                stmt.bindString(1, value.id);
                bindNullable(stmt, 2, value.promptId);
                bindNullable(stmt, 3, value.actionType);
                bindNullable(stmt, 4, value.type);
                bindNullable(stmt, 5, value.text);
                bindNullable(stmt, 6, value.textColor);
                bindNullable(stmt, 7, value.backgroundColor);
                bindNullable(stmt, 8, value.bannerImageURL);
                bindNullable(stmt, 9, value.clickURL);
                // A null list stores SQL NULL and an empty list stores "[]", which keeps the two
                // apart when read back.
                bindNullable(stmt, 10, value.clickTrackers == null ? null : GSON.toJson(value.clickTrackers));
                bindNullable(stmt, 11, value.impressionTrackers == null ? null : GSON.toJson(value.impressionTrackers));
            }
        };
    }

    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Throws if the column is absent from the result, and returns null for a NULL cell.
     */
    private static String readString(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Runs a SELECT with at most one string argument. A null argument binds nothing, and SQLite
     * treats the unbound ? as NULL.
     */
    private List<TypingPromptMessageEntity> query(String sql, String argument) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, argument == null ? 0 : 1);
        if (argument != null) {
            statement.bindString(1, argument);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final List<TypingPromptMessageEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TypingPromptMessageEntity message = new TypingPromptMessageEntity();
                message.id = readString(cursor, "id");
                message.promptId = readString(cursor, "promptId");
                message.actionType = readString(cursor, "actionType");
                message.type = readString(cursor, "type");
                message.text = readString(cursor, "text");
                message.textColor = readString(cursor, "textColor");
                message.backgroundColor = readString(cursor, "backgroundColor");
                message.bannerImageURL = readString(cursor, "bannerImageURL");
                message.clickURL = readString(cursor, "clickURL");
                // Gson returns null for a null string, so a NULL column gives back a null list.
                message.clickTrackers = GSON.fromJson(readString(cursor, "clickTrackers"), TRACKERS);
                message.impressionTrackers = GSON.fromJson(readString(cursor, "impressionTrackers"), TRACKERS);
                result.add(message);
            }
            return result;
        } finally {
            // Both run in finally, so the cursor closes and the pooled query is returned even when
            // a read throws.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insertAll(List<? extends TypingPromptMessageEntity> typingPrompt) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // With OR IGNORE, a message whose id is already stored keeps its old row, and the rest
            // of the list still goes in, all within one transaction.
            __insertionAdapterIgnore.insert(typingPrompt);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Completable insertOrUpdate(final TypingPromptMessageEntity typingPrompt) {
        // Nothing runs until the Completable is subscribed; then OR REPLACE overwrites the row
        // that has the same id.
        return Completable.fromAction(() -> {
            __db.beginTransaction();
            try {
                __insertionAdapterReplace.insert(typingPrompt);
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public List<TypingPromptMessageEntity> getPromptsFromId(String parentPromptId) {
        // IS rather than = lets a null parentPromptId match rows whose promptId is NULL, which =
        // would never do.
        return query("SELECT * FROM typing_prompt_table WHERE promptId IS ?", parentPromptId);
    }

    @Override
    public List<TypingPromptMessageEntity> getAll() {
        return query("SELECT * FROM typing_prompt_table", null);
    }

    @Override
    public void clearData() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, after
        // endTransaction, so it is returned even if the delete fails.
        final SupportSQLiteStatement stmt = __preparedStmtOfClearData.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearData.release(stmt);
        }
    }

    /**
     * Empty because the tracker columns are converted inline with Gson, not by a Room type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
