/*
 * Maps KeyboardSessionManager objects to and from rows of INVITE_CONNECTION_SUGGESTION through
 * greenDAO's AbstractDao, keyed by a Long. createTable and dropTable run the DDL; bindValues
 * writes an entity's twelve fields into a prepared statement in column order; the readEntity
 * methods rebuild or refill an entity from a cursor; updateKeyAfterInsert stores the row id that
 * SQLite assigns. The Properties ordinals, the CREATE TABLE column order, the bind indexes
 * (ordinal + 1) and the cursor offsets (offset + ordinal) must all agree, so a new column has to
 * be added in each of these places at the same position.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "INVITE_CONNECTION_SUGGESTION". */
public class InviteConnectionSuggestionDao extends AbstractDao<KeyboardSessionManager, Long> {

    /**
     * createTable and dropTable spell this same name out literally in their SQL, so a rename has
     * to change all three.
     */
    public static final String TABLENAME = "INVITE_CONNECTION_SUGGESTION";

    /**
     * Properties of entity KeyboardSessionManager.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its column _id is an INTEGER PRIMARY KEY, so
         * SQLite assigns a value when the row is inserted with it NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneId = new Property(1, String.class, "phoneId", false, "PHONE_ID");
        public final static Property ConnectionName = new Property(2, String.class, "connectionName", false, "CONNECTION_NAME");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property InviteVia = new Property(4, String.class, "inviteVia", false, "INVITE_VIA");
        public final static Property AdditionalDetails = new Property(5, String.class, "additionalDetails", false, "ADDITIONAL_DETAILS");
        public final static Property ButtonText = new Property(6, String.class, "buttonText", false, "BUTTON_TEXT");
        public final static Property TitleText = new Property(7, String.class, "titleText", false, "TITLE_TEXT");
        /**
         * The last four properties are primitives, which is why their columns are NOT NULL and why
         * they are bound without a null check below.
         */
        public final static Property InviteSource = new Property(8, int.class, "inviteSource", false, "INVITE_SOURCE");
        public final static Property InviteStatus = new Property(9, int.class, "inviteStatus", false, "INVITE_STATUS");
        public final static Property SortOrder = new Property(10, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property CreatedAt = new Property(11, long.class, "createdAt", false, "CREATED_AT");
    }

    public InviteConnectionSuggestionDao(DaoConfig config) {
        super(config);
    }

    public InviteConnectionSuggestionDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing with an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INVITE_CONNECTION_SUGGESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PHONE_ID\" TEXT," + // 1: phoneId
                "\"CONNECTION_NAME\" TEXT," + // 2: connectionName
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"INVITE_VIA\" TEXT," + // 4: inviteVia
                "\"ADDITIONAL_DETAILS\" TEXT," + // 5: additionalDetails
                "\"BUTTON_TEXT\" TEXT," + // 6: buttonText
                "\"TITLE_TEXT\" TEXT," + // 7: titleText
                "\"INVITE_SOURCE\" INTEGER NOT NULL," + // 8: inviteSource
                "\"INVITE_STATUS\" INTEGER NOT NULL," + // 9: inviteStatus
                "\"SORT_ORDER\" INTEGER NOT NULL," + // 10: sortOrder
                "\"CREATED_AT\" INTEGER NOT NULL);"); // 11: createdAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVITE_CONNECTION_SUGGESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyboardSessionManager entity) {
        // The statement is reused between entities; clearing first makes every null field below
        // stay NULL rather than keep the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so the insert gets a fresh rowid from SQLite, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phoneId = entity.getPhoneId();
        if (phoneId != null) {
            stmt.bindString(2, phoneId);
        }

        String connectionName = entity.getConnectionName();
        if (connectionName != null) {
            stmt.bindString(3, connectionName);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }

        String inviteVia = entity.getInviteVia();
        if (inviteVia != null) {
            stmt.bindString(5, inviteVia);
        }

        String additionalDetails = entity.getAdditionalDetails();
        if (additionalDetails != null) {
            stmt.bindString(6, additionalDetails);
        }

        String buttonText = entity.getButtonText();
        if (buttonText != null) {
            stmt.bindString(7, buttonText);
        }

        String titleText = entity.getTitleText();
        if (titleText != null) {
            stmt.bindString(8, titleText);
        }
        // Primitive fields cannot be null, so they are always bound; bind index 9 carries
        // Properties ordinal 8, inviteSource, and so on up to createdAt at index 12.
        stmt.bindLong(9, entity.getInviteSource());
        stmt.bindLong(10, entity.getInviteStatus());
        stmt.bindLong(11, entity.getSortOrder());
        stmt.bindLong(12, entity.getCreatedAt());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a plain Android SQLiteStatement; the
     * two must change together or rows would be written differently depending on the statement
     * type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyboardSessionManager entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phoneId = entity.getPhoneId();
        if (phoneId != null) {
            stmt.bindString(2, phoneId);
        }

        String connectionName = entity.getConnectionName();
        if (connectionName != null) {
            stmt.bindString(3, connectionName);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }

        String inviteVia = entity.getInviteVia();
        if (inviteVia != null) {
            stmt.bindString(5, inviteVia);
        }

        String additionalDetails = entity.getAdditionalDetails();
        if (additionalDetails != null) {
            stmt.bindString(6, additionalDetails);
        }

        String buttonText = entity.getButtonText();
        if (buttonText != null) {
            stmt.bindString(7, buttonText);
        }

        String titleText = entity.getTitleText();
        if (titleText != null) {
            stmt.bindString(8, titleText);
        }
        stmt.bindLong(9, entity.getInviteSource());
        stmt.bindLong(10, entity.getInviteStatus());
        stmt.bindLong(11, entity.getSortOrder());
        stmt.bindLong(12, entity.getCreatedAt());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice of the row; offset lets the
        // entity's columns start anywhere in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public KeyboardSessionManager readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they come back as null; the four NOT NULL
        // columns are read directly, for example column offset + 10 gives sortOrder.
        KeyboardSessionManager entity = new KeyboardSessionManager( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // connectionName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // inviteVia
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // additionalDetails
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // buttonText
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // titleText
            cursor.getInt(offset + 8), // inviteSource
            cursor.getInt(offset + 9), // inviteStatus
            cursor.getInt(offset + 10), // sortOrder
            cursor.getLong(offset + 11) // createdAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, KeyboardSessionManager entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor path above,
        // overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConnectionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInviteVia(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdditionalDetails(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setButtonText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitleText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInviteSource(cursor.getInt(offset + 8));
        entity.setInviteStatus(cursor.getInt(offset + 9));
        entity.setSortOrder(cursor.getInt(offset + 10));
        entity.setCreatedAt(cursor.getLong(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(KeyboardSessionManager entity, long rowId) {
        // rowId is the value SQLite returned for the insert; storing it makes hasKey true for this
        // entity from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(KeyboardSessionManager entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KeyboardSessionManager entity) {
        // An entity counts as stored only when it carries an id; one made with the no-argument
        // constructor does not.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities have setters for every field, so the base class is allowed to modify them in
        // place, such as writing back the key after an insert.
        return true;
    }
}
