/*
 * Gives each story image table its Room DAO from one class: a subclass passes the table name and a
 * factory for row objects. Both adapters share bindRow, which fills positions 1 to 3 as id, url,
 * localPath. getAll and insertAll run on the calling thread, while update puts its work off into a
 * Completable.
 */
package daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import io.reactivex.Completable;
import models.StoryResource;

/** Room implementation of a StoryResourceDao over its table (id, url, localPath), kept by hand. */
abstract class StoryResourceDao_Impl<T extends StoryResource> implements StoryResourceDao<T> {
    private final RoomDatabase __db;
    private final String table;
    /**
     * Makes a fresh row object for each cursor row in getAll.
     */
    private final Supplier<T> rows;
    private final EntityInsertionAdapter<T> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<T> __updateAdapter;

    StoryResourceDao_Impl(RoomDatabase __db, String table, Supplier<T> rows) {
        this.__db = __db;
        this.table = table;
        this.rows = rows;
        this.__insertionAdapter = new EntityInsertionAdapter<T>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a table constraint and goes on with the rest
                // of the list.
                return "INSERT OR IGNORE INTO `" + table + "` (`id`,`url`,`localPath`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, T value) {
                bindRow(stmt, value);
            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<T>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `" + table + "` SET `id` = ?,`url` = ?,`localPath` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, T value) {
                bindRow(stmt, value);
                // Position 4 is the WHERE id, bound after bindRow fills 1 to 3, so the row is
                // found by its current id.
                stmt.bindLong(4, value.getId());
            }
        };
    }

    private static void bindRow(SupportSQLiteStatement stmt, StoryResource value) {
        stmt.bindLong(1, value.getId());
        // A null url or localPath is bound as SQL NULL instead of going to bindString.
        if (value.getUrl() == null) stmt.bindNull(2); else stmt.bindString(2, value.getUrl());
        if (value.getLocalPath() == null) stmt.bindNull(3); else stmt.bindString(3, value.getLocalPath());
    }

    @Override
    public List<T> getAll() {
        // The table name is joined into the SQL, so no arguments are bound (0).
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM " + table, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                T value = rows.get();
                value.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                value.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                value.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("localPath")));
                result.add(value);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insertAll(List<T> resources) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows go in under one transaction: if one insert throws, setTransactionSuccessful
            // is skipped and endTransaction rolls them all back.
            __insertionAdapter.insert(resources);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Completable update(T resource) {
        // Nothing reaches the database until the Completable is subscribed; the update then runs
        // on the subscribing thread, once per subscription.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                __updateAdapter.handle(resource);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }
}
