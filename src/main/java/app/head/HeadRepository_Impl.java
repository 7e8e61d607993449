/*
 * Implements the head DAO by hand on a RoomDatabase. Writes go through write, which binds
 * positional arguments and runs one statement in its own transaction. Reads go through characters
 * and data, which map cursor columns by name, and combined attaches each character's head_data
 * rows. observe turns a query into an Observable that runs it again whenever Room's
 * InvalidationTracker reports a change to either table.
 */
package app.head;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter;
import com.quadarix.bobblesdk.torvirel.model.db.HeadData;
import com.quadarix.bobblesdk.torvirel.model.db.SyncStatus;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

/**
 * Room implementation of the head DAO (HeadRepository) over head_characters and head_data, kept
 * by hand. Head sources and sync states are stored by name through HeadEnumConverter; changing a
 * character's name or relation marks it PENDING for the upstream sync.
 */
public final class HeadRepository_Impl extends HeadRepository {
    /**
     * The column order must match characterValues, which binds by position.
     */
    private static final String CHARACTER_COLUMNS = "`id`,`serverId`,`name`,`gender`,`relation`,`headSource`,`rawImagePath`,`shareUrl`,`syncStatus`";
    /**
     * The column order must match dataValues, which binds by position.
     */
    private static final String DATA_COLUMNS = "`id`,`headCharacterId`,`headId`,`bobbleType`,`headPath`,`faceTone`,`facePointMap`,`width`,`height`";
    /**
     * The enum name, written as syncStatus by the rename, details and relation updates.
     */
    private static final String PENDING = SyncStatus.PENDING.name();

    private final RoomDatabase __db;
    private final HeadEnumConverter __converter = new HeadEnumConverter();

    public HeadRepository_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * An id of 0 is bound as null, leaving the id to the table on insert; the order follows
     * CHARACTER_COLUMNS.
     */
    private Object[] characterValues(HeadCharacter c) {
        return new Object[]{c.getId() == 0 ? null : c.getId(), c.getServerId(), c.getName(), c.getGender(), c.getRelation(),
                __converter.fromHeadSource(c.getHeadSource()), c.getRawImagePath(), c.getShareUrl(), __converter.fromSyncStatus(c.getSyncStatus())};
    }

    private static Object[] dataValues(HeadData d) {
        return new Object[]{d.getId() == 0 ? null : d.getId(), d.getHeadCharacterId(), d.getHeadId(), d.getBobbleType(), d.getHeadPath(),
                d.getFaceTone(), d.getFacePointMap(), d.getWidth(), d.getHeight()};
    }

    /**
     * Appends the WHERE id argument after the SET values: nine values plus the id give ten
     * arguments for ten placeholders.
     */
    private static Object[] withId(Object[] values, long id) {
        Object[] args = Arrays.copyOf(values, values.length + 1);
        args[values.length] = id;
        return args;
    }

    /** Runs one write statement in a transaction; returns the row id of an insert, else the rows changed. */
    private long write(String sql, boolean insert, Object... args) {
        // Room forbids this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = __db.compileStatement(sql);
        SimpleSQLiteQuery.bind(stmt, args);
        __db.beginTransaction();
        try {
            // executeInsert returns the new row id, and executeUpdateDelete returns the number of
            // rows changed.
            long result = insert ? stmt.executeInsert() : stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return result;
        } finally {
            // The transaction is ended, and rolled back unless it was marked successful, and the
            // statement is closed even when executing throws.
            __db.endTransaction();
            try {
                stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String string(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        // A null column maps to null rather than to the cursor's default.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    private List<HeadCharacter> characters(String where, Object... args) {
        __db.assertNotSuspendingTransaction();
        // The where text is appended raw and must start with a space; its values are bound through
        // args. The cursor is closed by try-with-resources.
        try (Cursor cursor = __db.query(new SimpleSQLiteQuery("SELECT * FROM head_characters" + where, args))) {
            List<HeadCharacter> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String serverId = string(cursor, "serverId");
                // serverId is read as text and parsed into a Long; a null column gives a null
                // serverId.
                result.add(new HeadCharacter(number(cursor, "id"), serverId == null ? null : Long.valueOf(serverId),
                        string(cursor, "name"), string(cursor, "gender"), string(cursor, "relation"),
                        __converter.toHeadSource(string(cursor, "headSource")), string(cursor, "rawImagePath"),
                        string(cursor, "shareUrl"), __converter.toSyncStatus(string(cursor, "syncStatus"))));
            }
            return result;
        }
    }

    private List<HeadData> data(String where, Object... args) {
        __db.assertNotSuspendingTransaction();
        try (Cursor cursor = __db.query(new SimpleSQLiteQuery("SELECT * FROM head_data" + where, args))) {
            List<HeadData> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new HeadData(number(cursor, "id"), number(cursor, "headCharacterId"), string(cursor, "headId"),
                        (int) number(cursor, "bobbleType"), string(cursor, "headPath"), string(cursor, "faceTone"),
                        string(cursor, "facePointMap"), (int) number(cursor, "width"), (int) number(cursor, "height")));
            }
            return result;
        }
    }

    /**
     * Runs one head_data query per character, so n characters cost n + 1 queries, all on the
     * calling thread.
     */
    private List<CombinedHeadModel> combined(String where, Object... args) {
        List<CombinedHeadModel> result = new ArrayList<>();
        for (HeadCharacter character : characters(where, args)) {
            result.add(new CombinedHeadModel(character, data(" WHERE headCharacterId = ?", character.getId())));
        }
        return result;
    }

    /** Emits the query's result now and again after every change to the head tables. */
    private <T> Observable<T> observe(Callable<T> query) {
        return Observable.create(source -> {
            // Serialized because the invalidation callbacks and the first emission may run on
            // different threads.
            ObservableEmitter<T> emitter = source.serialize();
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer("head_characters", "head_data") {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    try {
                        emitter.onNext(query.call());
                    } catch (Exception e) {
                        // tryOnError drops the error when the stream has already ended or been
                        // disposed.
                        emitter.tryOnError(e);
                    }
                }
            };
            __db.getInvalidationTracker().addObserver(observer);
            // Disposing the stream removes the observer, so the query stops running again.
            emitter.setCancellable(() -> __db.getInvalidationTracker().removeObserver(observer));
            // The first result is emitted after the observer is registered, so a change made in
            // between is not missed.
            emitter.onNext(query.call());
        });
    }

    @Override
    public long insertHeadCharacter(@NonNull HeadCharacter headCharacter) {
        // Returns the id of the new row.
        return write("INSERT INTO `head_characters` (" + CHARACTER_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?)", true, characterValues(headCharacter));
    }

    @Override
    public void insertHeadData(@NonNull HeadData headData) {
        write("INSERT INTO `head_data` (" + DATA_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?)", true, dataValues(headData));
    }

    @NonNull
    @Override
    public Completable getSyncOperation() {
        // Deferred, so each subscription starts a new sync, and nothing runs before one.
        return Completable.defer(() -> BobbleHeadSDK.INSTANCE.getHeadSyncManager().sync());
    }

    @Override
    public void updateHeadCharacter(@NonNull HeadCharacter headCharacter) {
        // Writes every column from the character, its syncStatus included, and sets id to its own
        // value.
        write("UPDATE `head_characters` SET `id` = ?,`serverId` = ?,`name` = ?,`gender` = ?,`relation` = ?,`headSource` = ?,`rawImagePath` = ?,`shareUrl` = ?,`syncStatus` = ? WHERE `id` = ?",
                false, withId(characterValues(headCharacter), headCharacter.getId()));
    }

    @Override
    public void updateHeadCharacterDetails(long headCharacterId, @NonNull String name, @NonNull String gender) {
        write("UPDATE `head_characters` SET `name` = ?, `gender` = ?, `syncStatus` = ? WHERE `id` = ?", false, name, gender, PENDING, headCharacterId);
    }

    @Override
    public void updateHeadRelation(long headCharacterId, @NonNull String headRelationId) {
        write("UPDATE `head_characters` SET `relation` = ?, `syncStatus` = ? WHERE `id` = ?", false, headRelationId, PENDING, headCharacterId);
    }

    @Override
    public void updateHeadData(@NonNull HeadData headData) {
        write("UPDATE `head_data` SET `id` = ?,`headCharacterId` = ?,`headId` = ?,`bobbleType` = ?,`headPath` = ?,`faceTone` = ?,`facePointMap` = ?,`width` = ?,`height` = ? WHERE `id` = ?",
                false, withId(dataValues(headData), headData.getId()));
    }

    @Override
    public void deleteHeadCharacter(@NonNull HeadCharacter headCharacter) {
        // Only the id of the character is used.
        deleteHeadCharacterById(headCharacter.getId());
    }

    @Override
    public void deleteHeadData(@NonNull HeadData headData) {
        write("DELETE FROM `head_data` WHERE `id` = ?", false, headData.getId());
    }

    @Override
    public void deleteHeadCharacterById(long headCharacterId) {
        write("DELETE FROM `head_characters` WHERE `id` = ?", false, headCharacterId);
    }

    @NonNull
    @Override
    public Completable renameHeadCharacter(long characterId, @NonNull String name) {
        // Nothing runs until subscription; the name and PENDING are written in one statement.
        return Completable.fromAction(() -> write("UPDATE `head_characters` SET `name` = ?, `syncStatus` = ? WHERE `id` = ?", false, name, PENDING, characterId));
    }

    @NonNull
    @Override
    public Completable linkHeadRelation(long characterId, @NonNull String relationId) {
        // Runs the same statement as updateHeadRelation, deferred until subscription.
        return Completable.fromAction(() -> updateHeadRelation(characterId, relationId));
    }

    @NonNull
    @Override
    protected List<CombinedHeadModel> getHeadsByGenderInternal(@NonNull String gender) {
        return combined(" WHERE gender = ?", gender);
    }

    @Override
    protected CombinedHeadModel getHeadByIdInternal(long headCharacterId) {
        // An empty result gives null; getHeadByIdSingleInternal turns that null into
        // NoSuchElementException.
        List<CombinedHeadModel> heads = combined(" WHERE id = ?", headCharacterId);
        return heads.isEmpty() ? null : heads.get(0);
    }

    @NonNull
    @Override
    protected Single<CombinedHeadModel> getHeadByIdSingleInternal(long headCharacterId) {
        return Single.fromCallable(() -> {
            CombinedHeadModel head = getHeadByIdInternal(headCharacterId);
            if (head == null) {
                throw new NoSuchElementException("No head character " + headCharacterId);
            }
            return head;
        });
    }

    @Override
    public HeadCharacter getHeadCharacterById(long headCharacterId) {
        List<HeadCharacter> characters = characters(" WHERE id = ?", headCharacterId);
        return characters.isEmpty() ? null : characters.get(0);
    }

    @NonNull
    @Override
    protected Observable<List<CombinedHeadModel>> getHeadsByCategoriesInternal(boolean includeSelf, boolean includeFnF, boolean includeMascots) {
        // SimpleSQLiteQuery binds the booleans as 1 or 0, so a category passed false matches no
        // rows: with only includeSelf true, only SELF heads return. Every emission runs this full
        // query again.
        return observe(() -> combined(" WHERE (headSource = ? AND ?) OR (headSource = ? AND ?) OR (headSource = ? AND ?)",
                HeadSource.SELF.name(), includeSelf, HeadSource.FNF.name(), includeFnF, HeadSource.MASCOT.name(), includeMascots));
    }

    @NonNull
    @Override
    protected List<CombinedHeadModel> getHeadsByHeadSourceInternal(@NonNull HeadSource headSource) {
        // Binds the converter's text for the source.
        return combined(" WHERE headSource = ?", __converter.fromHeadSource(headSource));
    }

    @NonNull
    @Override
    public List<CombinedHeadModel> getAllCombinedHeads() {
        // An empty where clause returns every character.
        return combined("");
    }

    @NonNull
    @Override
    public List<HeadData> getAllHeadData() {
        return data("");
    }
}
