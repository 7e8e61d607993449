/*
 * Converts LanguageRecord objects to and from rows of the LANGUAGE table for greenDAO, keyed by
 * the Long _id. Writes go through bindValues, which fills a prepared statement at index ordinal +
 * 1; reads go through readEntity, which takes column offset + ordinal from a cursor; after an
 * insert updateKeyAfterInsert gives the entity its new row id. The thirteen Properties, the CREATE
 * TABLE columns, the bind indexes and the cursor offsets are parallel lists that must keep one
 * order. The boolean transliteration is the one field that is converted, stored as 1 or 0 and read
 * back as nonzero.
 */
package com.quadarix.bobbleapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "LANGUAGE". */
public class LanguageDao extends AbstractDao<LanguageRecord, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name literally, so a rename has to touch
     * all three.
     */
    public static final String TABLENAME = "LANGUAGE";

    /**
     * Properties of entity LanguageRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only key property; _id is an INTEGER PRIMARY KEY, so an insert with it
         * NULL gets a new rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Unlike _id, languageId is a plain NOT NULL int column with no uniqueness constraint in
         * the table definition.
         */
        public final static Property LanguageId = new Property(1, int.class, "languageId", false, "LANGUAGE_ID");
        public final static Property LanguageCode = new Property(2, String.class, "languageCode", false, "LANGUAGE_CODE");
        public final static Property LanguageName = new Property(3, String.class, "languageName", false, "LANGUAGE_NAME");
        public final static Property Version = new Property(4, int.class, "version", false, "VERSION");
        /**
         * Declared as boolean.class but kept in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property Transliteration = new Property(5, boolean.class, "transliteration", false, "TRANSLITERATION");
        public final static Property DictionaryUrl = new Property(6, String.class, "dictionaryUrl", false, "DICTIONARY_URL");
        public final static Property KeywordEmojiMappingUrl = new Property(7, String.class, "keywordEmojiMappingUrl", false, "KEYWORD_EMOJI_MAPPING_URL");
        public final static Property LatinKeywordEmojiMappingUrl = new Property(8, String.class, "latinKeywordEmojiMappingUrl", false, "LATIN_KEYWORD_EMOJI_MAPPING_URL");
        public final static Property TransliterationUrl = new Property(9, String.class, "transliterationUrl", false, "TRANSLITERATION_URL");
        public final static Property AltTransliterationUrl = new Property(10, String.class, "altTransliterationUrl", false, "ALT_TRANSLITERATION_URL");
        public final static Property FallbackTransliterationUrl = new Property(11, String.class, "fallbackTransliterationUrl", false, "FALLBACK_TRANSLITERATION_URL");
        /**
         * Last property, ordinal 12; with the key this makes thirteen columns, so bind indexes run
         * 1 to 13 and cursor offsets run from offset + 0 to offset + 12.
         */
        public final static Property LegacyTransliterationUrl = new Property(12, String.class, "legacyTransliterationUrl", false, "LEGACY_TRANSLITERATION_URL");
    }

    public LanguageDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor also hands the AppDatabase session to the base class; the config-only one
     * above builds the DAO without it.
     */
    public LanguageDao(DaoConfig config, AppDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the call harmless when LANGUAGE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LANGUAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LANGUAGE_ID\" INTEGER NOT NULL," + // 1: languageId
                "\"LANGUAGE_CODE\" TEXT," + // 2: languageCode
                "\"LANGUAGE_NAME\" TEXT," + // 3: languageName
                "\"VERSION\" INTEGER NOT NULL," + // 4: version
                "\"TRANSLITERATION\" INTEGER NOT NULL," + // 5: transliteration
                "\"DICTIONARY_URL\" TEXT," + // 6: dictionaryUrl
                "\"KEYWORD_EMOJI_MAPPING_URL\" TEXT," + // 7: keywordEmojiMappingUrl
                "\"LATIN_KEYWORD_EMOJI_MAPPING_URL\" TEXT," + // 8: latinKeywordEmojiMappingUrl
                "\"TRANSLITERATION_URL\" TEXT," + // 9: transliterationUrl
                "\"ALT_TRANSLITERATION_URL\" TEXT," + // 10: altTransliterationUrl
                "\"FALLBACK_TRANSLITERATION_URL\" TEXT," + // 11: fallbackTransliterationUrl
                "\"LEGACY_TRANSLITERATION_URL\" TEXT);"); // 12: legacyTransliterationUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LANGUAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LanguageRecord entity) {
        // Prepared statements are reused, so old values are cleared first; otherwise a null URL
        // below would leave the previous record's string in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound when id is null lets SQLite pick the rowid, which
        // updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // An int field has no null case, so languageId is always bound, at index 2 for ordinal 1.
        stmt.bindLong(2, entity.getLanguageId());

        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(3, languageCode);
        }

        String languageName = entity.getLanguageName();
        if (languageName != null) {
            stmt.bindString(4, languageName);
        }
        // version is bound at index 5 even when it is 0, since a primitive cannot be absent.
        stmt.bindLong(5, entity.getVersion());
        // The boolean becomes 1L for true and 0L for false, since the column is an INTEGER.
        stmt.bindLong(6, entity.isTransliteration() ? 1L: 0L);

        // The seven URL fields from here on are optional; each null one stays NULL in its slot
        // among indexes 7 to 13.
        String dictionaryUrl = entity.getDictionaryUrl();
        if (dictionaryUrl != null) {
            stmt.bindString(7, dictionaryUrl);
        }

        String keywordEmojiMappingUrl = entity.getKeywordEmojiMappingUrl();
        if (keywordEmojiMappingUrl != null) {
            stmt.bindString(8, keywordEmojiMappingUrl);
        }

        String latinKeywordEmojiMappingUrl = entity.getLatinKeywordEmojiMappingUrl();
        if (latinKeywordEmojiMappingUrl != null) {
            stmt.bindString(9, latinKeywordEmojiMappingUrl);
        }

        String transliterationUrl = entity.getTransliterationUrl();
        if (transliterationUrl != null) {
            stmt.bindString(10, transliterationUrl);
        }

        String altTransliterationUrl = entity.getAltTransliterationUrl();
        if (altTransliterationUrl != null) {
            stmt.bindString(11, altTransliterationUrl);
        }

        String fallbackTransliterationUrl = entity.getFallbackTransliterationUrl();
        if (fallbackTransliterationUrl != null) {
            stmt.bindString(12, fallbackTransliterationUrl);
        }

        String legacyTransliterationUrl = entity.getLegacyTransliterationUrl();
        if (legacyTransliterationUrl != null) {
            stmt.bindString(13, legacyTransliterationUrl);
        }
    }

    /**
     * Identical mapping for the raw Android SQLiteStatement; keep both overloads in step whenever
     * a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LanguageRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLanguageId());

        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(3, languageCode);
        }

        String languageName = entity.getLanguageName();
        if (languageName != null) {
            stmt.bindString(4, languageName);
        }
        stmt.bindLong(5, entity.getVersion());
        stmt.bindLong(6, entity.isTransliteration() ? 1L: 0L);

        String dictionaryUrl = entity.getDictionaryUrl();
        if (dictionaryUrl != null) {
            stmt.bindString(7, dictionaryUrl);
        }

        String keywordEmojiMappingUrl = entity.getKeywordEmojiMappingUrl();
        if (keywordEmojiMappingUrl != null) {
            stmt.bindString(8, keywordEmojiMappingUrl);
        }

        String latinKeywordEmojiMappingUrl = entity.getLatinKeywordEmojiMappingUrl();
        if (latinKeywordEmojiMappingUrl != null) {
            stmt.bindString(9, latinKeywordEmojiMappingUrl);
        }

        String transliterationUrl = entity.getTransliterationUrl();
        if (transliterationUrl != null) {
            stmt.bindString(10, transliterationUrl);
        }

        String altTransliterationUrl = entity.getAltTransliterationUrl();
        if (altTransliterationUrl != null) {
            stmt.bindString(11, altTransliterationUrl);
        }

        String fallbackTransliterationUrl = entity.getFallbackTransliterationUrl();
        if (fallbackTransliterationUrl != null) {
            stmt.bindString(12, fallbackTransliterationUrl);
        }

        String legacyTransliterationUrl = entity.getLegacyTransliterationUrl();
        if (legacyTransliterationUrl != null) {
            stmt.bindString(13, legacyTransliterationUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column of the entity's slice; a NULL there yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LanguageRecord readEntity(Cursor cursor, int offset) {
        // Built by position in constructor order; for example a stored TRANSLITERATION of 1 at
        // offset + 5 becomes true through getShort(...) != 0, and 0 becomes false.
        LanguageRecord entity = new LanguageRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // languageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // languageCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // languageName
            cursor.getInt(offset + 4), // version
            cursor.getShort(offset + 5) != 0, // transliteration
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dictionaryUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // keywordEmojiMappingUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // latinKeywordEmojiMappingUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // transliterationUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // altTransliterationUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fallbackTransliterationUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // legacyTransliterationUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LanguageRecord entity, int offset) {
        // Overwrites every field of the given instance, using the same offsets as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguageId(cursor.getInt(offset + 1));
        entity.setLanguageCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLanguageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.getInt(offset + 4));
        // Any nonzero stored value reads as true, not only 1.
        entity.setTransliteration(cursor.getShort(offset + 5) != 0);
        entity.setDictionaryUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKeywordEmojiMappingUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLatinKeywordEmojiMappingUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTransliterationUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAltTransliterationUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFallbackTransliterationUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLegacyTransliterationUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(LanguageRecord entity, long rowId) {
        // Copies the assigned rowid into the record so that a later update or delete can find the
        // row by _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LanguageRecord entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LanguageRecord entity) {
        // True once the record holds an id, whether it was set by hand or after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Records are mutable, so the base class may change them in place, such as assigning the
        // key after an insert.
        return true;
    }
}
