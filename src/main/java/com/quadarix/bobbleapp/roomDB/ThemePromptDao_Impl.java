/*
 * Maps ThemePrompts objects to and from theme_prompts rows by hand for Room. The constructor
 * builds three reusable statements. bindPrompt fills the same fourteen columns, in the same order,
 * for both the insert and the update statement, and readPrompt does the reverse for each cursor
 * row. Text maps and impression trackers are stored as JSON strings through one shared
 * JsonConverter, and the two LocalConfig counters get their own columns. Blocking calls assert
 * that they are not inside a suspending transaction, while insert and update defer their work into
 * a Completable.
 */
package com.quadarix.bobbleapp.roomDB;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.model.ThemePrompts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ime.JsonConverter;

import io.reactivex.Completable;

/** Room implementation of ThemePromptDao over the theme_prompts table, kept by hand. */
public final class ThemePromptDao_Impl implements ThemePromptDao {
    /**
     * One static converter serves every instance. It turns text, ctaText and impressionTrackers
     * into JSON text when binding and parses them back when reading.
     */
    private static final JsonConverter __jsonConverter = new JsonConverter();

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ThemePrompts> __insertionAdapterOfThemePrompts;
    private final EntityDeletionOrUpdateAdapter<ThemePrompts> __updateAdapterOfThemePrompts;
    /**
     * Held for the life of the DAO; refresh borrows it with acquire and must hand it back with
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfRefresh;

    public ThemePromptDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfThemePrompts = new EntityInsertionAdapter<ThemePrompts>(__db) {
            @Override
            public String createQuery() {
                // The column list and placeholder order here must stay in step with bindPrompt, so
                // adding a column means changing both.
                return "INSERT OR REPLACE INTO `theme_prompts` (`id`,`type`,`minKBSessionCount`,`repeatKBSessionCount`,`maxCount`,`logoURL`,`textColor`,`backgroundColor`,`ctaTextColor`,`text`,`ctaText`,`impressionTrackers`,`countShown`,`lastShownKeyboardCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ThemePrompts value) {
                bindPrompt(stmt, value);
            }
        };
        this.__updateAdapterOfThemePrompts = new EntityDeletionOrUpdateAdapter<ThemePrompts>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `theme_prompts` SET `id` = ?,`type` = ?,`minKBSessionCount` = ?,`repeatKBSessionCount` = ?,`maxCount` = ?,`logoURL` = ?,`textColor` = ?,`backgroundColor` = ?,`ctaTextColor` = ?,`text` = ?,`ctaText` = ?,`impressionTrackers` = ?,`countShown` = ?,`lastShownKeyboardCount` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ThemePrompts value) {
                bindPrompt(stmt, value);
                // The fifteenth placeholder is the WHERE id, so the row changed is the one whose
                // key equals value.id; if no row matches, nothing is written.
                stmt.bindString(15, value.id);
            }
        };
        this.__preparedStmtOfRefresh = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM theme_prompts WHERE countShown >= maxCount";
            }
        };
    }

    /**
     * Position n here is the n-th column of both createQuery strings; for example, position 13 is
     * countShown in the insert and in the SET list of the update.
     */
    private static void bindPrompt(SupportSQLiteStatement stmt, ThemePrompts value) {
        stmt.bindString(1, value.id);
        bindNullable(stmt, 2, value.type);
        stmt.bindLong(3, value.minKBSessionCount);
        stmt.bindLong(4, value.repeatKBSessionCount);
        stmt.bindLong(5, value.maxCount);
        bindNullable(stmt, 6, value.logoURL);
        bindNullable(stmt, 7, value.textColor);
        bindNullable(stmt, 8, value.backgroundColor);
        bindNullable(stmt, 9, value.ctaTextColor);
        bindNullable(stmt, 10, __jsonConverter.stringMapToJson(value.text));
        bindNullable(stmt, 11, __jsonConverter.stringMapToJson(value.ctaText));
        bindNullable(stmt, 12, __jsonConverter.impressionTrackersToJson(value.impressionTrackers));
        // A prompt without a LocalConfig still writes both counter columns, taking the values of a
        // fresh LocalConfig instead of failing on null.
        ThemePrompts.LocalConfig localConfig = value.localConfig == null ? new ThemePrompts.LocalConfig() : value.localConfig;
        stmt.bindLong(13, localConfig.countShown);
        stmt.bindLong(14, localConfig.lastShownKeyboardCount);
    }

    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * The column is looked up by name, so a missing column throws rather than reading a wrong
     * index. A NULL cell gives null, not an empty string.
     */
    private static String readString(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Reads only the cursor's current row; the caller moves the cursor. The counters are written
     * into prompt.localConfig directly, so this depends on a new ThemePrompts already holding a
     * LocalConfig.
     */
    private static ThemePrompts readPrompt(Cursor cursor) {
        ThemePrompts prompt = new ThemePrompts();
        prompt.id = readString(cursor, "id");
        prompt.type = readString(cursor, "type");
        prompt.minKBSessionCount = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "minKBSessionCount"));
        prompt.repeatKBSessionCount = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "repeatKBSessionCount"));
        prompt.maxCount = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "maxCount"));
        prompt.logoURL = readString(cursor, "logoURL");
        prompt.textColor = readString(cursor, "textColor");
        prompt.backgroundColor = readString(cursor, "backgroundColor");
        prompt.ctaTextColor = readString(cursor, "ctaTextColor");
        prompt.text = __jsonConverter.jsonToStringMap(readString(cursor, "text"));
        prompt.ctaText = __jsonConverter.jsonToStringMap(readString(cursor, "ctaText"));
        prompt.impressionTrackers = __jsonConverter.jsonToImpressionTrackers(readString(cursor, "impressionTrackers"));
        prompt.localConfig.countShown = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "countShown"));
        prompt.localConfig.lastShownKeyboardCount = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "lastShownKeyboardCount"));
        return prompt;
    }

    @Override
    public List<ThemePrompts> getAll() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM theme_prompts", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // The list is sized to the row count up front; an empty table yields an empty list,
            // never null.
            final List<ThemePrompts> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readPrompt(cursor));
            }
            return result;
        } finally {
            // Both calls run even when reading a row throws, so the cursor is closed and the
            // pooled query is returned for reuse.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public Completable insert(final ThemePrompts themePrompt) {
        // fromAction only wraps the work: nothing touches the database until something subscribes,
        // and the work runs on whichever thread the subscription uses.
        return Completable.fromAction(() -> {
            __db.beginTransaction();
            try {
                __insertionAdapterOfThemePrompts.insert(themePrompt);
                // The transaction is marked successful only after the write; if the insert throws,
                // endTransaction rolls it back.
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable update(final ThemePrompts themePrompt) {
        return Completable.fromAction(() -> {
            __db.beginTransaction();
            try {
                __updateAdapterOfThemePrompts.handle(themePrompt);
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public void insertAll(List<ThemePrompts> themePrompts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Every prompt goes in within one transaction, so an exception partway through leaves
            // none of the list committed.
            __insertionAdapterOfThemePrompts.insert(themePrompts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void refresh() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction and returned in the finally after
        // endTransaction, so it is released on success and failure alike.
        final SupportSQLiteStatement stmt = __preparedStmtOfRefresh.acquire();
        __db.beginTransaction();
        try {
            // Deletes each row whose countShown has reached maxCount. With maxCount 3, a row at
            // countShown 3 or 4 is deleted and one at 2 stays.
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRefresh.release(stmt);
        }
    }

    /**
     * Empty because the JSON conversion is done inline through __jsonConverter rather than by
     * registered type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
