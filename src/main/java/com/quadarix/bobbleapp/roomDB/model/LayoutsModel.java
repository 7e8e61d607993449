/*
 * Room entity for the layouts table, where each private field becomes a column named exactly like
 * the field and is read and written through its getter and setter pair. Besides the identity and
 * language fields, it holds flags, two version numbers, and for most downloadable resources a pair
 * of strings, one spelled URL and the other Uri or URI. Only isVarnmalaMode computes anything, and
 * it derives its answer from type on every call.
 */
package com.quadarix.bobbleapp.roomDB.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A keyboard layout of a language: its server resource urls and the local files downloaded for them.
 */
@Entity(tableName = "layouts")
public class LayoutsModel {
    /**
     * No autoGenerate is set, so the key is whatever the caller puts in id, including 0; two
     * layouts given the same id collide in the table.
     */
    @PrimaryKey
    private long id;
    /**
     * Stored as a plain column; the entity declares no foreign key, so this language id is not
     * checked against any other table.
     */
    private long languageId;
    private String languageCode;
    private String languageName;
    private String languageLocale;
    private String shortName;
    /**
     * Besides being stored, this value decides isVarnmalaMode: null, or any text other than
     * varnmala in any letter case, makes that return false.
     */
    private String type;
    /**
     * Room stores each of these booleans as an integer column, 1 for true and 0 for false, and
     * each one is false on a new object.
     */
    private boolean transliterationMode;
    private boolean enabled;
    private boolean downloaded;
    /**
     * Both version fields start at 0 on a new object. Nothing in this class compares them or
     * changes one when the other is set.
     */
    private int currentVersion;
    private int localVersion;
    /**
     * Column names follow field names letter for letter. Renaming a field here, or changing the
     * case of URL or Uri, renames its column in the layouts table and so needs a schema migration.
     */
    private String dictionaryURL;
    private String dictionaryUri;
    private String keywordEmojiMappingURL;
    private String keywordEmojiMappingUri;
    /**
     * The latin pair parallels the keyword emoji mapping pair above and is stored in its own two
     * columns, independent of them.
     */
    private String latinKeywordEmojiMappingURL;
    private String latinKeywordEmojiMappingUri;
    private String transliterationMappingURL;
    private String transliterationMappingUri;
    private String transliterationRegexMappingURL;
    private String transliterationRegexMappingUri;
    private String transliterationModelURL;
    /**
     * Spelled URI in capitals, unlike the Uri fields above it, and its getter and setter carry the
     * same spelling, so its column name does too.
     */
    private String transliterationModelURI;
    private String emojiSuggestionModelResourcesFileURL;
    private String emojiSuggestionModelResourcesFileUri;
    private String wordPredictionModelResourcesFileURL;
    private String wordPredictionModelResourcesFileUri;
    /**
     * The eight fields from here on form four URL and URI pairs: two category mappings and two
     * category dictionaries, each for the browser and for the Play Store. Each pair uses URI in
     * capitals.
     */
    private String appnextBrowserCategoryMappingURL;
    private String appnextBrowserCategoryMappingURI;
    private String appnextPlaystoreCategoryMappingURL;
    private String appnextPlaystoreCategoryMappingURI;
    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryURI;
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryURI;
    /**
     * The four Uri fields from here on have no URL partner in this class, unlike the resource
     * pairs above.
     */
    private String mergedDictionaryUri;
    private String mergedPredictionModelResourceUri;
    private String transliterationCharacterMappingUri;
    private String combinedEmojiSuggestionModelResourcesFileUri;

    /**
     * Room needs a public getter and setter, or a matching constructor, to reach each private
     * field. Every field here has such a pair, which is how each of them becomes a column.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(long languageId) {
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

    public String getLanguageLocale() {
        return languageLocale;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** A varnmala layout shows the script's alphabet, with more rows than the others. */
    public boolean isVarnmalaMode() {
        // Calling equalsIgnoreCase on the constant keeps a null type from throwing, so null gives
        // false while Varnmala or VARNMALA give true. Because no field backs it, the result is
        // recomputed on each call and never stored as a column.
        return "varnmala".equalsIgnoreCase(type);
    }

    /**
     * Room accepts is-prefixed getters for boolean fields, so this pair maps the
     * transliterationMode column; isEnabled and isDownloaded below work the same way.
     */
    public boolean isTransliterationMode() {
        return transliterationMode;
    }

    public void setTransliterationMode(boolean transliterationMode) {
        this.transliterationMode = transliterationMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Set independently of the Uri fields; this class does not tie downloaded to whether any of
     * them holds a value.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    /**
     * The setter stores the value as given, with no check against currentVersion and no limit on
     * negative numbers.
     */
    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    public void setDictionaryURL(String dictionaryURL) {
        this.dictionaryURL = dictionaryURL;
    }

    public String getDictionaryUri() {
        return dictionaryUri;
    }

    public void setDictionaryUri(String dictionaryUri) {
        this.dictionaryUri = dictionaryUri;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
        this.keywordEmojiMappingURL = keywordEmojiMappingURL;
    }

    public String getKeywordEmojiMappingUri() {
        return keywordEmojiMappingUri;
    }

    public void setKeywordEmojiMappingUri(String keywordEmojiMappingUri) {
        this.keywordEmojiMappingUri = keywordEmojiMappingUri;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
        this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
    }

    public String getLatinKeywordEmojiMappingUri() {
        return latinKeywordEmojiMappingUri;
    }

    public void setLatinKeywordEmojiMappingUri(String latinKeywordEmojiMappingUri) {
        this.latinKeywordEmojiMappingUri = latinKeywordEmojiMappingUri;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public String getTransliterationMappingUri() {
        return transliterationMappingUri;
    }

    public void setTransliterationMappingUri(String transliterationMappingUri) {
        this.transliterationMappingUri = transliterationMappingUri;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    public String getTransliterationRegexMappingUri() {
        return transliterationRegexMappingUri;
    }

    public void setTransliterationRegexMappingUri(String transliterationRegexMappingUri) {
        this.transliterationRegexMappingUri = transliterationRegexMappingUri;
    }

    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public void setTransliterationModelURL(String transliterationModelURL) {
        this.transliterationModelURL = transliterationModelURL;
    }

    /**
     * Because the accessor carries the URI spelling of its field, callers must write
     * getTransliterationModelURI rather than a Uri form.
     */
    public String getTransliterationModelURI() {
        return transliterationModelURI;
    }

    public void setTransliterationModelURI(String transliterationModelURI) {
        this.transliterationModelURI = transliterationModelURI;
    }

    public String getEmojiSuggestionModelResourcesFileURL() {
        return emojiSuggestionModelResourcesFileURL;
    }

    public void setEmojiSuggestionModelResourcesFileURL(String emojiSuggestionModelResourcesFileURL) {
        this.emojiSuggestionModelResourcesFileURL = emojiSuggestionModelResourcesFileURL;
    }

    /**
     * The getters in this class return the stored string unchanged, so null comes back until the
     * matching setter has been called.
     */
    public String getEmojiSuggestionModelResourcesFileUri() {
        return emojiSuggestionModelResourcesFileUri;
    }

    public void setEmojiSuggestionModelResourcesFileUri(String emojiSuggestionModelResourcesFileUri) {
        this.emojiSuggestionModelResourcesFileUri = emojiSuggestionModelResourcesFileUri;
    }

    public String getWordPredictionModelResourcesFileURL() {
        return wordPredictionModelResourcesFileURL;
    }

    public void setWordPredictionModelResourcesFileURL(String wordPredictionModelResourcesFileURL) {
        this.wordPredictionModelResourcesFileURL = wordPredictionModelResourcesFileURL;
    }

    public String getWordPredictionModelResourcesFileUri() {
        return wordPredictionModelResourcesFileUri;
    }

    public void setWordPredictionModelResourcesFileUri(String wordPredictionModelResourcesFileUri) {
        this.wordPredictionModelResourcesFileUri = wordPredictionModelResourcesFileUri;
    }

    public String getAppnextBrowserCategoryMappingURL() {
        return appnextBrowserCategoryMappingURL;
    }

    public void setAppnextBrowserCategoryMappingURL(String appnextBrowserCategoryMappingURL) {
        this.appnextBrowserCategoryMappingURL = appnextBrowserCategoryMappingURL;
    }

    public String getAppnextBrowserCategoryMappingURI() {
        return appnextBrowserCategoryMappingURI;
    }

    public void setAppnextBrowserCategoryMappingURI(String appnextBrowserCategoryMappingURI) {
        this.appnextBrowserCategoryMappingURI = appnextBrowserCategoryMappingURI;
    }

    public String getAppnextPlaystoreCategoryMappingURL() {
        return appnextPlaystoreCategoryMappingURL;
    }

    public void setAppnextPlaystoreCategoryMappingURL(String appnextPlaystoreCategoryMappingURL) {
        this.appnextPlaystoreCategoryMappingURL = appnextPlaystoreCategoryMappingURL;
    }

    public String getAppnextPlaystoreCategoryMappingURI() {
        return appnextPlaystoreCategoryMappingURI;
    }

    public void setAppnextPlaystoreCategoryMappingURI(String appnextPlaystoreCategoryMappingURI) {
        this.appnextPlaystoreCategoryMappingURI = appnextPlaystoreCategoryMappingURI;
    }

    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
        this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
    }

    public String getAppnextBrowserCategoryDictionaryURI() {
        return appnextBrowserCategoryDictionaryURI;
    }

    public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) {
        this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI;
    }

    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
        this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
    }

    public String getAppnextPlaystoreCategoryDictionaryURI() {
        return appnextPlaystoreCategoryDictionaryURI;
    }

    public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) {
        this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI;
    }

    /**
     * This and the three accessors that follow serve the Uri-only fields, which have no URL getter
     * to pair with.
     */
    public String getMergedDictionaryUri() {
        return mergedDictionaryUri;
    }

    public void setMergedDictionaryUri(String mergedDictionaryUri) {
        this.mergedDictionaryUri = mergedDictionaryUri;
    }

    public String getMergedPredictionModelResourceUri() {
        return mergedPredictionModelResourceUri;
    }

    public void setMergedPredictionModelResourceUri(String mergedPredictionModelResourceUri) {
        this.mergedPredictionModelResourceUri = mergedPredictionModelResourceUri;
    }

    public String getTransliterationCharacterMappingUri() {
        return transliterationCharacterMappingUri;
    }

    public void setTransliterationCharacterMappingUri(String transliterationCharacterMappingUri) {
        this.transliterationCharacterMappingUri = transliterationCharacterMappingUri;
    }

    public String getCombinedEmojiSuggestionModelResourcesFileUri() {
        return combinedEmojiSuggestionModelResourcesFileUri;
    }

    /**
     * The last field's setter, like every other one here, replaces the value outright, and passing
     * null stores NULL in its column.
     */
    public void setCombinedEmojiSuggestionModelResourcesFileUri(String combinedEmojiSuggestionModelResourcesFileUri) {
        this.combinedEmojiSuggestionModelResourcesFileUri = combinedEmojiSuggestionModelResourcesFileUri;
    }
}
