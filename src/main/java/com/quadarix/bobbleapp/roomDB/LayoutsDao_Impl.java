/*
 * Stores LayoutsModel objects in the layouts table and reads them back for the LayoutsDao queries.
 * Writes go through bindLayout, which fills the 40 placeholders of an INSERT OR REPLACE in column
 * order. Reads go through query, which runs a pooled RoomSQLiteQuery and turns each cursor row
 * into a model with readLayout. The getters build their SQL and bind their parameters, then hand
 * the statement to query, which closes the cursor and releases the statement. Writes run inside a
 * transaction on the shared RoomDatabase, and each blocking call first checks, via
 * assertNotSuspendingTransaction, that it is not inside a suspending transaction.
 */
package com.quadarix.bobbleapp.roomDB;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Room implementation of LayoutsDao over the layouts table, kept by hand. */
public final class LayoutsDao_Impl implements LayoutsDao {
    /**
     * Database whose connection every query and transaction here uses; it is also passed to the
     * adapters so they compile their statements against it.
     */
    private final RoomDatabase __db;
    /**
     * Compiled once and reused for each save; its SQL comes from createQuery and its values from
     * bindLayout.
     */
    private final EntityInsertionAdapter<LayoutsModel> __insertionAdapterOfLayoutsModel;
    /**
     * Shared DELETE statement that clear acquires and must release after use, so that it can be
     * handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * Only builds the adapters; no SQL is compiled until a statement is first acquired.
     */
    public LayoutsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLayoutsModel = new EntityInsertionAdapter<LayoutsModel>(__db) {
            @Override
            public String createQuery() {
                // The column list and the 40 placeholders must keep the same order as the indices
                // bindLayout uses. With OR REPLACE, a clash on a unique key drops the stored row
                // and inserts this one, taking every column from the new object, so a null field
                // clears the stored value.
                return "INSERT OR REPLACE INTO `layouts` (`id`,`languageId`,`languageCode`,`languageName`,`languageLocale`,`shortName`,`type`,`transliterationMode`,`enabled`,`downloaded`,`currentVersion`,`localVersion`,`dictionaryURL`,`dictionaryUri`,`keywordEmojiMappingURL`,`keywordEmojiMappingUri`,`latinKeywordEmojiMappingURL`,`latinKeywordEmojiMappingUri`,`transliterationMappingURL`,`transliterationMappingUri`,`transliterationRegexMappingURL`,`transliterationRegexMappingUri`,`transliterationModelURL`,`transliterationModelURI`,`emojiSuggestionModelResourcesFileURL`,`emojiSuggestionModelResourcesFileUri`,`wordPredictionModelResourcesFileURL`,`wordPredictionModelResourcesFileUri`,`appnextBrowserCategoryMappingURL`,`appnextBrowserCategoryMappingURI`,`appnextPlaystoreCategoryMappingURL`,`appnextPlaystoreCategoryMappingURI`,`appnextBrowserCategoryDictionaryURL`,`appnextBrowserCategoryDictionaryURI`,`appnextPlaystoreCategoryDictionaryURL`,`appnextPlaystoreCategoryDictionaryURI`,`mergedDictionaryUri`,`mergedPredictionModelResourceUri`,`transliterationCharacterMappingUri`,`combinedEmojiSuggestionModelResourcesFileUri`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LayoutsModel value) {
                // All 40 indices are bound on every call, so no value from an earlier save is left
                // on the reused statement.
                bindLayout(stmt, value);
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no parameters, so the same compiled statement can serve every clear call.
                return "DELETE FROM layouts";
            }
        };
    }

    /**
     * Indices are 1-based and follow the column list of the insert SQL. The ids go at 1 and 2,
     * text columns are bound as text or NULL, the three flags at 8 to 10 as 1 or 0, the two
     * versions at 11 and 12, and the remaining text columns at 13 to 40.
     */
    private static void bindLayout(SupportSQLiteStatement stmt, LayoutsModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLanguageId());
        // bindString does not take null, so each nullable string gets an explicit bindNull
        // instead.
        if (value.getLanguageCode() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getLanguageCode());
        }
        if (value.getLanguageName() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getLanguageName());
        }
        if (value.getLanguageLocale() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getLanguageLocale());
        }
        if (value.getShortName() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getShortName());
        }
        if (value.getType() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getType());
        }
        // Booleans are stored as integers, so a layout with transliteration mode on writes 1 here,
        // and readLayout turns any non-zero value back into true.
        stmt.bindLong(8, value.isTransliterationMode() ? 1 : 0);
        stmt.bindLong(9, value.isEnabled() ? 1 : 0);
        stmt.bindLong(10, value.isDownloaded() ? 1 : 0);
        // Versions are widened to long for binding.
        stmt.bindLong(11, value.getCurrentVersion());
        stmt.bindLong(12, value.getLocalVersion());
        // From here on every column is a nullable string, handled like the language fields above.
        if (value.getDictionaryURL() == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, value.getDictionaryURL());
        }
        if (value.getDictionaryUri() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, value.getDictionaryUri());
        }
        if (value.getKeywordEmojiMappingURL() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, value.getKeywordEmojiMappingURL());
        }
        if (value.getKeywordEmojiMappingUri() == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, value.getKeywordEmojiMappingUri());
        }
        if (value.getLatinKeywordEmojiMappingURL() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, value.getLatinKeywordEmojiMappingURL());
        }
        if (value.getLatinKeywordEmojiMappingUri() == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, value.getLatinKeywordEmojiMappingUri());
        }
        if (value.getTransliterationMappingURL() == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, value.getTransliterationMappingURL());
        }
        if (value.getTransliterationMappingUri() == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, value.getTransliterationMappingUri());
        }
        if (value.getTransliterationRegexMappingURL() == null) {
            stmt.bindNull(21);
        } else {
            stmt.bindString(21, value.getTransliterationRegexMappingURL());
        }
        if (value.getTransliterationRegexMappingUri() == null) {
            stmt.bindNull(22);
        } else {
            stmt.bindString(22, value.getTransliterationRegexMappingUri());
        }
        if (value.getTransliterationModelURL() == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, value.getTransliterationModelURL());
        }
        if (value.getTransliterationModelURI() == null) {
            stmt.bindNull(24);
        } else {
            stmt.bindString(24, value.getTransliterationModelURI());
        }
        if (value.getEmojiSuggestionModelResourcesFileURL() == null) {
            stmt.bindNull(25);
        } else {
            stmt.bindString(25, value.getEmojiSuggestionModelResourcesFileURL());
        }
        if (value.getEmojiSuggestionModelResourcesFileUri() == null) {
            stmt.bindNull(26);
        } else {
            stmt.bindString(26, value.getEmojiSuggestionModelResourcesFileUri());
        }
        if (value.getWordPredictionModelResourcesFileURL() == null) {
            stmt.bindNull(27);
        } else {
            stmt.bindString(27, value.getWordPredictionModelResourcesFileURL());
        }
        if (value.getWordPredictionModelResourcesFileUri() == null) {
            stmt.bindNull(28);
        } else {
            stmt.bindString(28, value.getWordPredictionModelResourcesFileUri());
        }
        if (value.getAppnextBrowserCategoryMappingURL() == null) {
            stmt.bindNull(29);
        } else {
            stmt.bindString(29, value.getAppnextBrowserCategoryMappingURL());
        }
        if (value.getAppnextBrowserCategoryMappingURI() == null) {
            stmt.bindNull(30);
        } else {
            stmt.bindString(30, value.getAppnextBrowserCategoryMappingURI());
        }
        if (value.getAppnextPlaystoreCategoryMappingURL() == null) {
            stmt.bindNull(31);
        } else {
            stmt.bindString(31, value.getAppnextPlaystoreCategoryMappingURL());
        }
        if (value.getAppnextPlaystoreCategoryMappingURI() == null) {
            stmt.bindNull(32);
        } else {
            stmt.bindString(32, value.getAppnextPlaystoreCategoryMappingURI());
        }
        if (value.getAppnextBrowserCategoryDictionaryURL() == null) {
            stmt.bindNull(33);
        } else {
            stmt.bindString(33, value.getAppnextBrowserCategoryDictionaryURL());
        }
        if (value.getAppnextBrowserCategoryDictionaryURI() == null) {
            stmt.bindNull(34);
        } else {
            stmt.bindString(34, value.getAppnextBrowserCategoryDictionaryURI());
        }
        if (value.getAppnextPlaystoreCategoryDictionaryURL() == null) {
            stmt.bindNull(35);
        } else {
            stmt.bindString(35, value.getAppnextPlaystoreCategoryDictionaryURL());
        }
        if (value.getAppnextPlaystoreCategoryDictionaryURI() == null) {
            stmt.bindNull(36);
        } else {
            stmt.bindString(36, value.getAppnextPlaystoreCategoryDictionaryURI());
        }
        if (value.getMergedDictionaryUri() == null) {
            stmt.bindNull(37);
        } else {
            stmt.bindString(37, value.getMergedDictionaryUri());
        }
        if (value.getMergedPredictionModelResourceUri() == null) {
            stmt.bindNull(38);
        } else {
            stmt.bindString(38, value.getMergedPredictionModelResourceUri());
        }
        if (value.getTransliterationCharacterMappingUri() == null) {
            stmt.bindNull(39);
        } else {
            stmt.bindString(39, value.getTransliterationCharacterMappingUri());
        }
        // Index 40 is the last placeholder. A new column needs its name and a ? in the insert SQL,
        // a bind here and a setter call in readLayout.
        if (value.getCombinedEmojiSuggestionModelResourcesFileUri() == null) {
            stmt.bindNull(40);
        } else {
            stmt.bindString(40, value.getCombinedEmojiSuggestionModelResourcesFileUri());
        }
    }

    /**
     * Maps the cursor's current row to a new model, looking each column up by name so the column
     * order of SELECT * does not matter; getColumnIndexOrThrow fails if a column is missing from
     * the result.
     */
    private static LayoutsModel readLayout(Cursor cursor) {
        LayoutsModel layout = new LayoutsModel();
        // The id, flag and version columns are read without a null check, while each text column
        // tests isNull first so that SQL NULL becomes a Java null.
        layout.setId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
        layout.setLanguageId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "languageId")));
        layout.setLanguageCode(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "languageCode")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "languageCode")));
        layout.setLanguageName(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "languageName")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "languageName")));
        layout.setLanguageLocale(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "languageLocale")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "languageLocale")));
        layout.setShortName(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "shortName")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "shortName")));
        layout.setType(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "type")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type")));
        // Any non-zero stored value reads as true, so both 1 and 2 give an enabled flag.
        layout.setTransliterationMode(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationMode")) != 0);
        layout.setEnabled(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "enabled")) != 0);
        layout.setDownloaded(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "downloaded")) != 0);
        layout.setCurrentVersion(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "currentVersion")));
        layout.setLocalVersion(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "localVersion")));
        layout.setDictionaryURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "dictionaryURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "dictionaryURL")));
        layout.setDictionaryUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "dictionaryUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "dictionaryUri")));
        layout.setKeywordEmojiMappingURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "keywordEmojiMappingURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "keywordEmojiMappingURL")));
        layout.setKeywordEmojiMappingUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "keywordEmojiMappingUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "keywordEmojiMappingUri")));
        layout.setLatinKeywordEmojiMappingURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "latinKeywordEmojiMappingURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "latinKeywordEmojiMappingURL")));
        layout.setLatinKeywordEmojiMappingUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "latinKeywordEmojiMappingUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "latinKeywordEmojiMappingUri")));
        layout.setTransliterationMappingURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationMappingURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationMappingURL")));
        layout.setTransliterationMappingUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationMappingUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationMappingUri")));
        layout.setTransliterationRegexMappingURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationRegexMappingURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationRegexMappingURL")));
        layout.setTransliterationRegexMappingUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationRegexMappingUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationRegexMappingUri")));
        layout.setTransliterationModelURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationModelURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationModelURL")));
        layout.setTransliterationModelURI(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationModelURI")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationModelURI")));
        layout.setEmojiSuggestionModelResourcesFileURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "emojiSuggestionModelResourcesFileURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "emojiSuggestionModelResourcesFileURL")));
        layout.setEmojiSuggestionModelResourcesFileUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "emojiSuggestionModelResourcesFileUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "emojiSuggestionModelResourcesFileUri")));
        layout.setWordPredictionModelResourcesFileURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "wordPredictionModelResourcesFileURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "wordPredictionModelResourcesFileURL")));
        layout.setWordPredictionModelResourcesFileUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "wordPredictionModelResourcesFileUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "wordPredictionModelResourcesFileUri")));
        layout.setAppnextBrowserCategoryMappingURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "appnextBrowserCategoryMappingURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appnextBrowserCategoryMappingURL")));
        layout.setAppnextBrowserCategoryMappingURI(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "appnextBrowserCategoryMappingURI")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appnextBrowserCategoryMappingURI")));
        layout.setAppnextPlaystoreCategoryMappingURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "appnextPlaystoreCategoryMappingURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appnextPlaystoreCategoryMappingURL")));
        layout.setAppnextPlaystoreCategoryMappingURI(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "appnextPlaystoreCategoryMappingURI")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appnextPlaystoreCategoryMappingURI")));
        layout.setAppnextBrowserCategoryDictionaryURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "appnextBrowserCategoryDictionaryURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appnextBrowserCategoryDictionaryURL")));
        layout.setAppnextBrowserCategoryDictionaryURI(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "appnextBrowserCategoryDictionaryURI")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appnextBrowserCategoryDictionaryURI")));
        layout.setAppnextPlaystoreCategoryDictionaryURL(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "appnextPlaystoreCategoryDictionaryURL")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appnextPlaystoreCategoryDictionaryURL")));
        layout.setAppnextPlaystoreCategoryDictionaryURI(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "appnextPlaystoreCategoryDictionaryURI")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appnextPlaystoreCategoryDictionaryURI")));
        layout.setMergedDictionaryUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "mergedDictionaryUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "mergedDictionaryUri")));
        layout.setMergedPredictionModelResourceUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "mergedPredictionModelResourceUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "mergedPredictionModelResourceUri")));
        layout.setTransliterationCharacterMappingUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationCharacterMappingUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "transliterationCharacterMappingUri")));
        layout.setCombinedEmojiSuggestionModelResourcesFileUri(cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "combinedEmojiSuggestionModelResourcesFileUri")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "combinedEmojiSuggestionModelResourcesFileUri")));
        // Only the current cursor position is read; the caller advances and closes the cursor.
        return layout;
    }

    /**
     * Shared by all three getters: it runs the prepared statement, builds one model per row, and
     * returns an empty list, never null, when nothing matches.
     */
    private List<LayoutsModel> query(RoomSQLiteQuery statement) {
        __db.assertNotSuspendingTransaction();
        // The false argument leaves the cursor uncopied and null passes no cancellation signal, so
        // rows are read straight from the open cursor.
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Sized to the row count so the list need not grow while it fills.
            final List<LayoutsModel> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readLayout(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<LayoutsModel> getAll() {
        // Nothing to bind, so the query is acquired with zero parameters.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM layouts", 0));
    }

    @Override
    public List<LayoutsModel> getByLanguage(long languageId) {
        // The id is bound as a parameter rather than written into the SQL text; a languageId with
        // no layouts yields an empty list.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM layouts WHERE languageId = ?", 1);
        statement.bindLong(1, languageId);
        return query(statement);
    }

    @Override
    public List<LayoutsModel> getByIds(List<Long> ids) {
        // The placeholder count depends on the list, so the SQL is built per call: for three ids
        // it reads SELECT * FROM layouts WHERE id IN (?,?,?) and acquire is told to expect three
        // arguments.
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT * FROM layouts WHERE id IN (");
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(")");
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql.toString(), ids.size());
        int index = 1;
        // Placeholders are filled in list order starting at 1, matching the count given to
        // acquire.
        for (Long id : ids) {
            // A null element is bound as NULL, which equals no id, so it adds no row to the
            // result.
            if (id == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, id);
            }
            index++;
        }
        return query(statement);
    }

    @Override
    public void save(LayoutsModel layout) {
        // The insert runs in its own transaction, which commits only if setTransactionSuccessful
        // is reached; an exception from insert ends it without a commit.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLayoutsModel.insert(layout);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction always runs, committing or rolling back, so the database is never
            // left inside this transaction.
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after it ends, so it
        // is not handed to another caller while the delete runs.
        final SupportSQLiteStatement stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Removes every row; on an empty table it deletes nothing and still commits.
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(stmt);
        }
    }

    /**
     * Empty because every column maps to a long, int, boolean or String with no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
