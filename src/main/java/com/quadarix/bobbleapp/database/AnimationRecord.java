/*
 * Holds one animation row: its render JSON, caption translations, share watermark, the files it
 * has been rendered to, the head it is drawn with, tracker data and state flags. A record is built
 * either from all stored fields or from an API animation, after which the caller fills the rest
 * with setters. The public fields after the constructors hold render results in memory only.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiBobbleAnimation;

/** Entity mapped to table "BOBBLE_ANIMATION". */
public class AnimationRecord {

    /**
     * Row key. The API constructor sets it to the server's animation id, so unlike the pack record
     * the stored key and the server id are the same value.
     */
    private Long id;
    /**
     * Server id of the pack this animation belongs to; an animation of pack 42, for example,
     * stores 42 here.
     */
    private long packId;
    private String name;
    private String caption;
    private String gender;
    /**
     * Render JSON as text, copied from the API's animation info.
     */
    private String animationJson;
    /**
     * Caption translations by locale, as JSON text; null when the API sent none.
     */
    private String translationsJson;
    private String shareWatermark;
    private String fileName;
    private String filePath;
    private String textImagePath;
    private String headCharacter;
    /**
     * Nullable, unlike packId, so a row can have no head character id.
     */
    private Long headCharacterId;
    private String impressionTrackers;
    private String shareTrackers;
    /**
     * These four flags default to false; the API constructor sets none of them.
     */
    private boolean buggy;
    private boolean serverGif;
    private boolean downloaded;
    private boolean animated;

    public AnimationRecord() {
    }

    /**
     * Takes all 19 stored fields by position. Several neighbouring fields share a type, such as
     * the run of Strings from name to shareTrackers, so two swapped arguments still compile.
     */
    public AnimationRecord(Long id, long packId, String name, String caption, String gender, String animationJson, String translationsJson, String shareWatermark, String fileName, String filePath, String textImagePath, String headCharacter, Long headCharacterId, String impressionTrackers, String shareTrackers, boolean buggy, boolean serverGif, boolean downloaded, boolean animated) {
        this.id = id;
        this.packId = packId;
        this.name = name;
        this.caption = caption;
        this.gender = gender;
        this.animationJson = animationJson;
        this.translationsJson = translationsJson;
        this.shareWatermark = shareWatermark;
        this.fileName = fileName;
        this.filePath = filePath;
        this.textImagePath = textImagePath;
        this.headCharacter = headCharacter;
        this.headCharacterId = headCharacterId;
        this.impressionTrackers = impressionTrackers;
        this.shareTrackers = shareTrackers;
        this.buggy = buggy;
        this.serverGif = serverGif;
        this.downloaded = downloaded;
        this.animated = animated;
    }

    /** The share watermark is left to the caller, which skips the API's "null". */
    public AnimationRecord(ApiBobbleAnimation animation) {
        // The id is boxed into the Long row key. Name, caption, file paths, head and tracker
        // fields stay null until they are set.
        this.id = animation.getBobbleAnimationId();
        this.packId = animation.getBobbleAnimationPack();
        this.gender = animation.getBobbleAnimationGender();
        this.animationJson = animation.getBobbleAnimationInfo();
        // Null when the API animation has no translations, because that getter turns a missing
        // JSON element into null.
        this.translationsJson = animation.getBobbleAnimationTranslatedOTFText();
    }

    /** Not stored: filled while the animation is rendered. */
    public int width;
    /**
     * Width and height start at 0 and stay at 0 until a render fills them.
     */
    public int height;
    public boolean hasFontAnimation;
    /**
     * hasRendered starts false, so a fresh record reads as not yet rendered.
     */
    public boolean hasRendered;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPackId() {
        return packId;
    }

    public void setPackId(long packId) {
        this.packId = packId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAnimationJson() {
        return animationJson;
    }

    public void setAnimationJson(String animationJson) {
        this.animationJson = animationJson;
    }

    public String getTranslationsJson() {
        return translationsJson;
    }

    public void setTranslationsJson(String translationsJson) {
        this.translationsJson = translationsJson;
    }

    public String getShareWatermark() {
        return shareWatermark;
    }

    public void setShareWatermark(String shareWatermark) {
        this.shareWatermark = shareWatermark;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTextImagePath() {
        return textImagePath;
    }

    public void setTextImagePath(String textImagePath) {
        this.textImagePath = textImagePath;
    }

    public String getHeadCharacter() {
        return headCharacter;
    }

    public void setHeadCharacter(String headCharacter) {
        this.headCharacter = headCharacter;
    }

    public Long getHeadCharacterId() {
        return headCharacterId;
    }

    public void setHeadCharacterId(Long headCharacterId) {
        this.headCharacterId = headCharacterId;
    }

    public String getImpressionTrackers() {
        return impressionTrackers;
    }

    public void setImpressionTrackers(String impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public String getShareTrackers() {
        return shareTrackers;
    }

    public void setShareTrackers(String shareTrackers) {
        this.shareTrackers = shareTrackers;
    }

    public boolean isBuggy() {
        return buggy;
    }

    public void setBuggy(boolean buggy) {
        this.buggy = buggy;
    }

    public boolean isServerGif() {
        return serverGif;
    }

    public void setServerGif(boolean serverGif) {
        this.serverGif = serverGif;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
}
