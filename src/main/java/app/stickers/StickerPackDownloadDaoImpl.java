/*
 * Implements the sticker-pack DAO by hand on Room's runtime over the sticker_pack table, with rows
 * keyed by id. Two insert adapters share COLUMNS and bindModel: the single-pack insert aborts on a
 * conflict, while the batch insert replaces the conflicting rows. The blocking methods assert they
 * are not inside a suspending transaction, and each blocking write runs in its own transaction.
 * Suspend methods hand a Callable to CoroutinesRoom.execute. Reads go through queryPacks or
 * queryInt, which map rows with readModel or read the first column, then release their query.
 */
package app.stickers;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.content.model.db.StickerPackModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Room implementation of StickerPackDao over the sticker_pack table, kept by hand. */
public final class StickerPackDownloadDaoImpl implements StickerPackDao {
    /**
     * Shared by both insert statements, so its 16 placeholders must line up with the indexes that
     * bindModel binds.
     */
    private static final String COLUMNS = "(`id`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`is_visited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`requireUserHead`,`allowUserDelete`,`isDeletedByUser`,`sku`,`order_`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<StickerPackModel> __insertionAdapterOfStickerPackModel;
    /**
     * The _1 adapter is the replace variant and is used only by insertStickerPacks. The adapter
     * above it aborts on conflict and is used only by insertStickerPack.
     */
    private final EntityInsertionAdapter<StickerPackModel> __insertionAdapterOfStickerPackModel_1;
    private final EntityDeletionOrUpdateAdapter<StickerPackModel> __deletionAdapterOfStickerPackModel;
    private final EntityDeletionOrUpdateAdapter<StickerPackModel> __updateAdapterOfStickerPackModel;
    private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;
    private final SharedSQLiteStatement __preparedStmtOfUpdateVisitedStatus;

    public StickerPackDownloadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStickerPackModel = new EntityInsertionAdapter<StickerPackModel>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a row that breaks a table constraint makes the insert throw
                // instead of overwriting, and insertStickerPack's transaction then rolls back.
                return "INSERT OR ABORT INTO `sticker_pack` " + COLUMNS;
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerPackModel value) {
                bindModel(stmt, value);
            }
        };
        this.__insertionAdapterOfStickerPackModel_1 = new EntityInsertionAdapter<StickerPackModel>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a conflicting row is deleted and the new one written, so
                // re-inserting a pack overwrites every column, is_visited and order_ included.
                return "INSERT OR REPLACE INTO `sticker_pack` " + COLUMNS;
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerPackModel value) {
                bindModel(stmt, value);
            }
        };
        this.__deletionAdapterOfStickerPackModel = new EntityDeletionOrUpdateAdapter<StickerPackModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `sticker_pack` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerPackModel value) {
                // Only the id is bound, so a row is deleted by id whatever the model's other
                // fields hold.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfStickerPackModel = new EntityDeletionOrUpdateAdapter<StickerPackModel>(__db) {
            @Override
            public String createQuery() {
                // The SET list uses the same 16 columns in the same order as COLUMNS, so bindModel
                // can fill both statements.
                return "UPDATE OR ABORT `sticker_pack` SET `id` = ?,`iconUri` = ?,`name` = ?,`description` = ?,`bannerUrl` = ?,`isAutoDownloaded` = ?,`is_visited` = ?,`timeStampVisited` = ?,`timestamp` = ?,`isHeadSupported` = ?,`requireUserHead` = ?,`allowUserDelete` = ?,`isDeletedByUser` = ?,`sku` = ?,`order_` = ?,`status` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerPackModel value) {
                bindModel(stmt, value);
                // Index 17 is the WHERE id placeholder. SET also writes id from index 1 with the
                // same value, so the update never moves a row to another id.
                stmt.bindLong(17, value.getId());
            }
        };
        this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Compiled once and reused. updateOrder acquires, binds and releases it on every
                // call.
                return "UPDATE sticker_pack SET order_ = ? where id = ?";
            }
        };
        this.__preparedStmtOfUpdateVisitedStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only is_visited, leaving timeStampVisited and the other columns as
                // stored.
                return "Update sticker_pack Set is_visited = ? where id = ?";
            }
        };
    }

    /**
     * Binds the 16 values in COLUMNS order, which is also the order of the update statement's SET
     * list.
     */
    private static void bindModel(SupportSQLiteStatement stmt, StickerPackModel value) {
        stmt.bindLong(1, value.getId());
        bindNullable(stmt, 2, value.getIconUri());
        bindNullable(stmt, 3, value.getName());
        bindNullable(stmt, 4, value.getDescription());
        bindNullable(stmt, 5, value.getBannerUrl());
        // Booleans are stored as 1 or 0. readBoolean treats any non-zero value as true.
        stmt.bindLong(6, value.isAutoDownloaded() ? 1 : 0);
        stmt.bindLong(7, value.isVisited() ? 1 : 0);
        stmt.bindLong(8, value.getTimeStampVisited());
        stmt.bindLong(9, value.getTimestamp());
        stmt.bindLong(10, value.isHeadSupported() ? 1 : 0);
        stmt.bindLong(11, value.isRequireUserHead() ? 1 : 0);
        stmt.bindLong(12, value.isAllowUserDelete() ? 1 : 0);
        stmt.bindLong(13, value.isDeletedByUser() ? 1 : 0);
        bindNullable(stmt, 14, value.getSku());
        // The order is bound as a long and read back with getLong.
        stmt.bindLong(15, value.getOrder());
        stmt.bindLong(16, value.getStatus());
    }

    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Reads each column by name and passes the values to the constructor by position. A column
     * missing from the cursor makes getColumnIndexOrThrow throw.
     */
    private static StickerPackModel readModel(Cursor _cursor) {
        return new StickerPackModel(
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                readString(_cursor, "iconUri"),
                readString(_cursor, "name"),
                readString(_cursor, "description"),
                readString(_cursor, "bannerUrl"),
                readBoolean(_cursor, "isAutoDownloaded"),
                readBoolean(_cursor, "is_visited"),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited")),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")),
                readBoolean(_cursor, "isHeadSupported"),
                readBoolean(_cursor, "requireUserHead"),
                readBoolean(_cursor, "allowUserDelete"),
                readBoolean(_cursor, "isDeletedByUser"),
                readString(_cursor, "sku"),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "order_")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "status")));
    }

    private static String readString(Cursor _cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(index) ? null : _cursor.getString(index);
    }

    private static boolean readBoolean(Cursor _cursor, String column) {
        return _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, column)) != 0;
    }

    @Override
    public void updateOrder(int id, long order) {
        // Room throws here if this blocking call is made from inside a suspending transaction on
        // the same database.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
        _stmt.bindLong(1, order);
        _stmt.bindLong(2, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released after the transaction ends, including when the update
            // throws, so the shared statement goes back for reuse.
            __preparedStmtOfUpdateOrder.release(_stmt);
        }
    }

    @Override
    public void insertStickerPack(StickerPackModel stickerPack) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfStickerPackModel.insert(stickerPack);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateStickerPack(StickerPackModel stickerPacks) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If no row has this id, nothing changes. The count returned by handle is dropped.
            __updateAdapterOfStickerPackModel.handle(stickerPacks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Object insertStickerPacks(final List<StickerPackModel> stickerPackModel, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The whole list is written in one transaction, so a failure partway rolls
                    // back every pack in the batch.
                    __insertionAdapterOfStickerPackModel_1.insert(stickerPackModel);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public int delete(List<StickerPackModel> stickerPackModel) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // The result is the number of rows actually removed. For example, three packs of which
            // two are stored give 2, and an empty list gives 0.
            _total += __deletionAdapterOfStickerPackModel.handleMultiple(stickerPackModel);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void removeStickerPacks(List<StickerPackModel> stickerPacks) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Does the same as delete but discards the count.
            __deletionAdapterOfStickerPackModel.handleMultiple(stickerPacks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean isStickerPackPresent(int id) {
        // exists(...) returns one row holding 1 or 0, so getInt(0) is 1 only when a pack with this
        // id is stored.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT exists(SELECT 1 FROM sticker_pack WHERE id = ? limit 1)", 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs sql with no bound arguments through CoroutinesRoom. The cancellation signal lets a
     * cancelled coroutine stop the query, and the statement is released in finally, so every call
     * acquires a fresh one.
     */
    private Object queryPacks(String sql, Continuation<? super List<StickerPackModel>> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<StickerPackModel>>() {
            @Override
            public List<StickerPackModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<StickerPackModel> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readModel(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Takes a statement that is already acquired and bound, and releases it once the read finishes
     * or fails.
     */
    private Object queryInt(final RoomSQLiteQuery _statement, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Returns 0 when there is no row or the first column is NULL. For example,
                    // getStickerPackStatus on an id that is not stored gives 0, the same value as
                    // a stored status of 0.
                    return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllStickerPacks(Continuation<? super List<StickerPackModel>> continuation) {
        return queryPacks("Select * from sticker_pack", continuation);
    }

    @Override
    public Object getDownloadedStickerPacks(Continuation<? super List<StickerPackModel>> continuation) {
        // Returns only rows whose status column equals 1.
        return queryPacks("Select * from sticker_pack where status = 1", continuation);
    }

    @Override
    public Object getStickerPackCount(Continuation<? super Integer> continuation) {
        // count(*) always returns one row, so the result here is 0 only for an empty table.
        return queryInt(RoomSQLiteQuery.acquire("select count(*) from sticker_pack", 0), continuation);
    }

    @Override
    public Object getStickerPackStatus(int id, Continuation<? super Integer> continuation) {
        // The statement is bound here, handed to queryInt, and released by queryInt after the
        // read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select status from sticker_pack  where id = ?", 1);
        _statement.bindLong(1, id);
        return queryInt(_statement, continuation);
    }

    @Override
    public Object updateVisitedStatus(final int id, final boolean isVisited, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired and bound before the transaction opens, then
                // released in finally after the transaction ends.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisitedStatus.acquire();
                _stmt.bindLong(1, isVisited ? 1 : 0);
                _stmt.bindLong(2, id);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateVisitedStatus.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * No type converters are declared for this DAO, because every column maps to a plain string,
     * long or int.
     */
    public static List<Class<?>> getConverters() {
        return Collections.emptyList();
    }
}
