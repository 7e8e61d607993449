/*
 * Maps StickerText objects to the STICKER_TEXT SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The two bindValues overloads turn an entity into
 * statement parameters, and readEntity turns a cursor row back into an entity. Column position
 * ties these together: the Properties ordinal, the CREATE TABLE order, bind index minus one and
 * cursor offset all name the same column. Dates travel as epoch milliseconds in an INTEGER column.
 * After an insert, updateKeyAfterInsert writes the new row id into the entity.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "STICKER_TEXT". */
public class StickerTextDao extends AbstractDao<StickerText, Long> {

    public static final String TABLENAME = "STICKER_TEXT";

    /**
     * Properties of entity StickerText.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and its cursor offset, and it
         * is one less than its bind index, so Text is ordinal 1, offset 1 and bind index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property FontName = new Property(2, String.class, "fontName", false, "FONT_NAME");
        public final static Property TextColor = new Property(3, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property TextStyleJson = new Property(4, String.class, "textStyleJson", false, "TEXT_STYLE_JSON");
        public final static Property UpdatedAt = new Property(5, Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public StickerTextDao(DaoConfig config) {
        super(config);
    }

    public StickerTextDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so a row inserted
        // without an id gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_TEXT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"FONT_NAME\" TEXT," + // 2: fontName
                "\"TEXT_COLOR\" TEXT," + // 3: textColor
                "\"TEXT_STYLE_JSON\" TEXT," + // 4: textStyleJson
                "\"UPDATED_AT\" INTEGER);"); // 5: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_TEXT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerText entity) {
        // Prepared statements are reused, so clearing first makes a skipped null field bind as SQL
        // NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound. Its column becomes NULL, and on insert SQLite then assigns
        // the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }

        String fontName = entity.getFontName();
        if (fontName != null) {
            stmt.bindString(3, fontName);
        }

        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(4, textColor);
        }

        String textStyleJson = entity.getTextStyleJson();
        if (textStyleJson != null) {
            stmt.bindString(5, textStyleJson);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stored as epoch milliseconds, so a Date one second after the epoch is stored as
            // 1000. The readEntity methods rebuild it with new Date(long).
            stmt.bindLong(6, updatedAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerText entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type. The
        // two must be kept in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }

        String fontName = entity.getFontName();
        if (fontName != null) {
            stmt.bindString(3, fontName);
        }

        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(4, textColor);
        }

        String textStyleJson = entity.getTextStyleJson();
        if (textStyleJson != null) {
            stmt.bindString(5, textStyleJson);
        }

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(6, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset plus 0, and it is null when
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StickerText readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor. Each column is checked
        // with isNull first, so NULL comes back as null rather than as 0 or an empty string.
        StickerText entity = new StickerText( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fontName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // textColor
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // textStyleJson
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)) // updatedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerText entity, int offset) {
        // Overwrites every field of an existing instance from the row, setting a field to null
        // when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFontName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTextColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTextStyleJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdatedAt(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
     }

    @Override
    protected final Long updateKeyAfterInsert(StickerText entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity and returns it as the key, so a later
        // update or delete of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerText entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StickerText entity) {
        // Dereferences entity, so the entity must not be null. It is true once an id has been set
        // or assigned after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true means entities of this type can have their key written back after insert.
        return true;
    }
}
