/*
 * Implements the recent-stickers DAO directly on Room's runtime. The constructor prepares an
 * insert-or-replace adapter, an update adapter keyed by localId and a shared delete statement, and
 * both adapters bind their columns through bindModel so the column order lives in one place.
 * observeRecentStickers maps rows with readModel inside a Flow that Room re-runs when
 * recent_stickers changes. The three writes run through CoroutinesRoom.execute inside a
 * transaction, so callers suspend rather than block.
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

import com.quadarix.bobblesdk.content.model.db.ContentEventParams;
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel;
import com.quadarix.bobblesdk.content.model.db.TrackerListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/** Room implementation of RecentStickersDao over the recent_stickers table, kept by hand. */
public final class RecentStickersDaoImpl implements RecentStickersDao {
    private final RoomDatabase __db;
    /**
     * Converts tracker lists to and from the text held in the impressionTrackers and shareTrackers
     * columns. The same instance is used for both reads and writes.
     */
    private final TrackerListConverter __trackerListConverter = new TrackerListConverter();
    private final EntityInsertionAdapter<RecentStickersModel> __insertionAdapterOfRecentStickersModel;
    /**
     * Used only by updateRecentSticker, and it matches rows on localId.
     */
    private final EntityDeletionOrUpdateAdapter<RecentStickersModel> __updateAdapterOfRecentStickersModel;
    private final SharedSQLiteStatement __preparedStmtOfDeleteRecentSticker;

    public RecentStickersDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentStickersModel = new EntityInsertionAdapter<RecentStickersModel>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a localId of 0 as NULL rather than 0. Any other localId
                // conflicts with the row already stored under that id and replaces it.
                return "INSERT OR REPLACE INTO `recent_stickers` (`stickerId`,`localPath`,`stickerCacheKey`,`localId`,`timestamp`,`impressionTrackers`,`shareTrackers`,`headId`,`headSource`,`headRelation`,`headGender`,`headType`,`isTranslated`,`translationLocale`,`otfText`,`sticker_count`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentStickersModel value) {
                bindModel(stmt, value);
            }
        };
        this.__updateAdapterOfRecentStickersModel = new EntityDeletionOrUpdateAdapter<RecentStickersModel>(__db) {
            @Override
            public String createQuery() {
                // The update rewrites all 16 columns. OR ABORT makes a constraint clash throw,
                // which rolls back the surrounding transaction.
                return "UPDATE OR ABORT `recent_stickers` SET `stickerId` = ?,`localPath` = ?,`stickerCacheKey` = ?,`localId` = ?,`timestamp` = ?,`impressionTrackers` = ?,`shareTrackers` = ?,`headId` = ?,`headSource` = ?,`headRelation` = ?,`headGender` = ?,`headType` = ?,`isTranslated` = ?,`translationLocale` = ?,`otfText` = ?,`sticker_count` = ? WHERE `localId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentStickersModel value) {
                bindModel(stmt, value);
                // Index 17 is the WHERE localId placeholder, placed after the 16 SET values from
                // bindModel. If no row has this localId, nothing is updated.
                stmt.bindLong(17, value.getLocalId());
            }
        };
        this.__preparedStmtOfDeleteRecentSticker = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Prepared once and shared. deleteRecentSticker acquires it, binds the id and
                // releases it on every call.
                return "DELETE FROM recent_stickers WHERE localId = ?";
            }
        };
    }

    /**
     * Binds the 16 column values in the order that both the insert and update SQL list them. Any
     * change to the order or count here must be mirrored in those strings and in index 17 of the
     * update.
     */
    private void bindModel(SupportSQLiteStatement stmt, RecentStickersModel value) {
        stmt.bindLong(1, value.getStickerId());
        stmt.bindString(2, value.getLocalPath());
        bindNullable(stmt, 3, value.getStickerCacheKey());
        stmt.bindLong(4, value.getLocalId());
        stmt.bindLong(5, value.getTimestamp());
        // The tracker lists are serialised to text by the converter. A null result is stored as
        // NULL.
        bindNullable(stmt, 6, __trackerListConverter.fromTrackers(value.getImpressionTrackers()));
        bindNullable(stmt, 7, __trackerListConverter.fromTrackers(value.getShareTrackers()));
        // The head, translation and OTF fields live on the nested ContentEventParams and are
        // flattened into separate columns here. readModel rebuilds the object from those columns.
        ContentEventParams params = value.getContentEventParams();
        bindNullable(stmt, 8, params.getHeadId());
        bindNullable(stmt, 9, params.getHeadSource());
        bindNullable(stmt, 10, params.getHeadRelation());
        bindNullable(stmt, 11, params.getHeadGender());
        // headType is a nullable integer, so it is bound as NULL or as a long instead of going
        // through bindNullable, which only takes strings.
        if (params.getHeadType() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindLong(12, params.getHeadType());
        }
        // The boolean is stored as 1 or 0. readModel treats any non-zero value as true.
        stmt.bindLong(13, params.isTranslated() ? 1 : 0);
        bindNullable(stmt, 14, params.getTranslationLocale());
        bindNullable(stmt, 15, params.getOtfText());
        stmt.bindLong(16, value.getStickerCount());
    }

    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Flow<List<RecentStickersModel>> observeRecentStickers() {
        // Most-used stickers come first because rows are ordered by sticker_count descending. Rows
        // with equal counts have no defined order.
        final String _sql = "select * from recent_stickers order by sticker_count desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the read is not run in a transaction. The table list makes Room re-run the
        // callable and emit a fresh list whenever recent_stickers is written.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"recent_stickers"}, new Callable<List<RecentStickersModel>>() {
            @Override
            public List<RecentStickersModel> call() throws Exception {
                // The cursor is closed in finally, so it does not leak even if mapping a row
                // throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<RecentStickersModel> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readModel(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The same query object serves every emission of the flow, so it is released only
                // when the callable is finalized, not after each run.
                _statement.release();
            }
        });
    }

    private RecentStickersModel readModel(Cursor _cursor) {
        // Columns are looked up by name, so the column order of select * does not matter. The
        // constructor takes otfText second, which differs from the binding order.
        ContentEventParams params = new ContentEventParams(
                readString(_cursor, "headId"),
                readString(_cursor, "otfText"),
                readString(_cursor, "headSource"),
                readString(_cursor, "headRelation"),
                readString(_cursor, "headGender"),
                _cursor.isNull(CursorUtil.getColumnIndexOrThrow(_cursor, "headType")) ? null : _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "headType")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isTranslated")) != 0,
                readString(_cursor, "translationLocale"));
        RecentStickersModel model = new RecentStickersModel(
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId")),
                readString(_cursor, "localPath"),
                params,
                readString(_cursor, "stickerCacheKey"));
        // Values not taken by the constructor are set afterwards: localId, timestamp, both tracker
        // lists and sticker_count.
        model.setLocalId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "localId")));
        model.setTimestamp(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")));
        model.setImpressionTrackers(__trackerListConverter.toTrackers(readString(_cursor, "impressionTrackers")));
        model.setShareTrackers(__trackerListConverter.toTrackers(readString(_cursor, "shareTrackers")));
        model.setStickerCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_count")));
        return model;
    }

    /**
     * Returns null for SQL NULL and throws if the column is missing from the cursor.
     */
    private static String readString(Cursor _cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(index) ? null : _cursor.getString(index);
    }

    @Override
    public Object insertRecentSticker(final RecentStickersModel recentStickersModel, final Continuation<? super Long> continuation) {
        // true tells CoroutinesRoom that the callable writes in a transaction, and the caller
        // suspends until the callable finishes.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // Returns the row id of the inserted or replacing row. Only reaching
                    // setTransactionSuccessful commits it, so an exception rolls the insert back.
                    long _result = __insertionAdapterOfRecentStickersModel.insertAndReturnId(recentStickersModel);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateRecentSticker(final RecentStickersModel sticker, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The count of changed rows is discarded, so updating a localId that is not
                    // stored does nothing and reports nothing.
                    __updateAdapterOfRecentStickersModel.handle(sticker);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteRecentSticker(final int localId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired and bound before the transaction opens. It is
                // released in finally after the transaction ends, so the next call can reuse it
                // even after a failure.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentSticker.acquire();
                _stmt.bindLong(1, localId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteRecentSticker.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * No type converters are declared for this DAO. The tracker converter is used directly as a
     * field instead.
     */
    public static List<Class<?>> getConverters() {
        return Collections.emptyList();
    }
}
