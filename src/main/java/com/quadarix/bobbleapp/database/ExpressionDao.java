/*
 * Maps ExpressionRecord objects to the two-column EXPRESSION table for greenDAO, with expressionId
 * as the key and imagesJson as a text column. bindValues writes an entity into a reused statement,
 * readKey and readEntity read one back from a cursor, and updateKeyAfterInsert stores the row id
 * assigned on insert in the entity.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "EXPRESSION". */
public class ExpressionDao extends AbstractDao<ExpressionRecord, Long> {

    public static final String TABLENAME = "EXPRESSION";

    /**
     * Properties of entity ExpressionRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * EXPRESSION_ID is an INTEGER PRIMARY KEY, so it is the SQLite row id itself; property
         * index 0 matches cursor offset 0 and bind index 1.
         */
        public final static Property ExpressionId = new Property(0, Long.class, "expressionId", true, "EXPRESSION_ID");
        /**
         * Stored as plain text; nothing here parses or checks the JSON.
         */
        public final static Property ImagesJson = new Property(1, String.class, "imagesJson", false, "IMAGES_JSON");
    }

    public ExpressionDao(DaoConfig config) {
        super(config);
    }

    public ExpressionDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION\" (" + //
                "\"EXPRESSION_ID\" INTEGER PRIMARY KEY ," + // 0: expressionId
                "\"IMAGES_JSON\" TEXT);"); // 1: imagesJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpressionRecord entity) {
        // Clearing first keeps a null imagesJson from reusing the previous entity's string on this
        // cached statement.
        stmt.clearBindings();

        Long expressionId = entity.getExpressionId();
        // Leaving the key unbound inserts NULL, so SQLite picks the next row id.
        if (expressionId != null) {
            stmt.bindLong(1, expressionId);
        }

        String imagesJson = entity.getImagesJson();
        if (imagesJson != null) {
            stmt.bindString(2, imagesJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpressionRecord entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; keep both in
        // step.
        stmt.clearBindings();

        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(1, expressionId);
        }

        String imagesJson = entity.getImagesJson();
        if (imagesJson != null) {
            stmt.bindString(2, imagesJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExpressionRecord readEntity(Cursor cursor, int offset) {
        // offset points at the key column and offset + 1 at imagesJson; SQL NULL in either becomes
        // Java null.
        ExpressionRecord entity = new ExpressionRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // expressionId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // imagesJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionRecord entity, int offset) {
        entity.setExpressionId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImagesJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(ExpressionRecord entity, long rowId) {
        // For example, an insert given row id 7 sets expressionId to 7, the same value the key
        // column now holds.
        entity.setExpressionId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExpressionRecord entity) {
        // Returns null for a null entity; hasKey below dereferences its argument, so it needs a
        // non-null entity.
        if(entity != null) {
            return entity.getExpressionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpressionRecord entity) {
        return entity.getExpressionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
