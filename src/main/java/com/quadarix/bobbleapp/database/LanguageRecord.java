/*
 * Mutable holder for one LANGUAGE row: a nullable key, an int languageId and version, a
 * transliteration flag, and nullable code, name and URL strings. LanguageDao fills it through the
 * full constructor or the setters and reads it back through the getters, so the constructor's
 * parameter order mirrors the table's column order.
 */
package com.quadarix.bobbleapp.database;

/** Entity mapped to table "LANGUAGE". */
public class LanguageRecord {

    /**
     * Null until an insert assigns the row id; LanguageDao.hasKey tests exactly this field.
     */
    private Long id;
    /**
     * Separate from id: id is the database row key, while languageId is an ordinary int column.
     */
    private int languageId;
    private String languageCode;
    private String languageName;
    private int version;
    /**
     * Persisted as 1 or 0; any nonzero stored value loads as true.
     */
    private boolean transliteration;
    /**
     * The URL fields from here down are all optional and map to nullable TEXT columns; null means
     * no URL was stored.
     */
    private String dictionaryUrl;
    private String keywordEmojiMappingUrl;
    private String latinKeywordEmojiMappingUrl;
    private String transliterationUrl;
    private String altTransliterationUrl;
    private String fallbackTransliterationUrl;
    private String legacyTransliterationUrl;

    /**
     * Leaves id and every string null, languageId and version at 0, and transliteration false.
     */
    public LanguageRecord() {
    }

    /**
     * LanguageDao.readEntity relies on this parameter order, passing cursor columns offset + 0 to
     * offset + 12 by position; swapping two parameters of the same type, such as two URLs, would
     * still compile but exchange their values.
     */
    public LanguageRecord(Long id, int languageId, String languageCode, String languageName, int version, boolean transliteration, String dictionaryUrl, String keywordEmojiMappingUrl, String latinKeywordEmojiMappingUrl, String transliterationUrl, String altTransliterationUrl, String fallbackTransliterationUrl, String legacyTransliterationUrl) {
        this.id = id;
        this.languageId = languageId;
        this.languageCode = languageCode;
        this.languageName = languageName;
        this.version = version;
        this.transliteration = transliteration;
        this.dictionaryUrl = dictionaryUrl;
        this.keywordEmojiMappingUrl = keywordEmojiMappingUrl;
        this.latinKeywordEmojiMappingUrl = latinKeywordEmojiMappingUrl;
        this.transliterationUrl = transliterationUrl;
        this.altTransliterationUrl = altTransliterationUrl;
        this.fallbackTransliterationUrl = fallbackTransliterationUrl;
        this.legacyTransliterationUrl = legacyTransliterationUrl;
    }

    public Long getId() {
        return id;
    }

    /**
     * LanguageDao calls this after an insert with the new row id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The DAO turns this result into 1L or 0L before binding it.
     */
    public boolean isTransliteration() {
        return transliteration;
    }

    public void setTransliteration(boolean transliteration) {
        this.transliteration = transliteration;
    }

    public String getDictionaryUrl() {
        return dictionaryUrl;
    }

    public void setDictionaryUrl(String dictionaryUrl) {
        this.dictionaryUrl = dictionaryUrl;
    }

    public String getKeywordEmojiMappingUrl() {
        return keywordEmojiMappingUrl;
    }

    public void setKeywordEmojiMappingUrl(String keywordEmojiMappingUrl) {
        this.keywordEmojiMappingUrl = keywordEmojiMappingUrl;
    }

    public String getLatinKeywordEmojiMappingUrl() {
        return latinKeywordEmojiMappingUrl;
    }

    public void setLatinKeywordEmojiMappingUrl(String latinKeywordEmojiMappingUrl) {
        this.latinKeywordEmojiMappingUrl = latinKeywordEmojiMappingUrl;
    }

    public String getTransliterationUrl() {
        return transliterationUrl;
    }

    public void setTransliterationUrl(String transliterationUrl) {
        this.transliterationUrl = transliterationUrl;
    }

    public String getAltTransliterationUrl() {
        return altTransliterationUrl;
    }

    public void setAltTransliterationUrl(String altTransliterationUrl) {
        this.altTransliterationUrl = altTransliterationUrl;
    }

    public String getFallbackTransliterationUrl() {
        return fallbackTransliterationUrl;
    }

    public void setFallbackTransliterationUrl(String fallbackTransliterationUrl) {
        this.fallbackTransliterationUrl = fallbackTransliterationUrl;
    }

    public String getLegacyTransliterationUrl() {
        return legacyTransliterationUrl;
    }

    public void setLegacyTransliterationUrl(String legacyTransliterationUrl) {
        this.legacyTransliterationUrl = legacyTransliterationUrl;
    }
}
