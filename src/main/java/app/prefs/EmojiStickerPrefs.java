/*
 * Holds the emoji-as-sticker feature's tuning values, tutorial state and emoji lists in one
 * private preference file, read through a lazily built single instance. Setters stage values on
 * one static editor shared by all callers, while getters read the stored file, so a staged value
 * shows up only after some apply runs, and that apply also writes every other value staged in the
 * meantime. A few setters call apply themselves; most leave it to the caller or to users of
 * getEditor. needsReset checks the stored tuning values for unusable ones.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class EmojiStickerPrefs {

    private static EmojiStickerPrefs instance;
    /**
     * One editor whose staged changes pile up across every setter until apply, shared by all
     * callers.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    /**
     * Opens the file through the app-wide BobbleApp helper and takes the single editor that all
     * later setters write into.
     */
    private EmojiStickerPrefs() {
        prefs = BobbleApp.getInstance().
                getSharedPrefs(BobbleApp.getInstance(), "emoji_as_sticker_prefs", Context.MODE_PRIVATE);

        editor = prefs.edit();
    }
    /**
     * Synchronized so concurrent first calls build only one instance and one editor.
     */
    public static synchronized EmojiStickerPrefs getInstance() {
        if (instance==null){
            instance =new EmojiStickerPrefs();
        }
        return instance;
    }

    public void apply(){
        editor.apply();
    }

    public void setTutorialText(String toShow){
        editor.putString("tutorialText", toShow);
    }
    public String getTutorialText(){
        // Default used until a text is stored: two lines joined by a newline.
        return prefs.getString("tutorialText","Long press " +"\n"+"to watch magic \uD83C\uDF89");
    }

    public void setMinEmojiWidth(int width){
        editor.putInt("minEmojiWidth", width);
    }

    public int getMinEmojiWidth(){
        return prefs.getInt("minEmojiWidth", 100);
    }

    public void setMaxEmojiWidth(int width){
        editor.putInt("maxEmojiWidth", width);
    }

    public int getMaxEmojiWidth(){
        return prefs.getInt("maxEmojiWidth", 512);
    }

    /**
     * Null is stored as an empty string, the same value the getter returns when nothing is stored,
     * and the edit is applied at once along with anything else staged.
     */
    public void setPictureAndCorrespondingEmojis(String toset){
        if(toset == null){
            editor.putString("pictureAndCorrespondingEmojis", "");
        }else{
            editor.putString("pictureAndCorrespondingEmojis", toset);
        }
        apply();
    }

    public String getPictureAndCorrespondingEmojis(){
        return prefs.getString("pictureAndCorrespondingEmojis", "");
    }

    /**
     * Same null-to-empty rule and immediate apply as the picture setter.
     */
    public void setSoundAndCorrespondingEmojis(String toset){
        if(toset == null) {
            editor.putString("soundAndCorrespondingEmojis", "");
        }else {
            editor.putString("soundAndCorrespondingEmojis", toset);
        }
        apply();
    }

    public String getSoundAndCorrespondingEmojis(){
        return prefs.getString("soundAndCorrespondingEmojis", "");
    }

    /**
     * Same null-to-empty rule and immediate apply as the picture setter.
     */
    public void setWatermarkAndCorrespondingEmojis(String toset){
        if(toset == null){
            editor.putString("watermarkAndCorrespondingEmojis", "");
        }else {
            editor.putString("watermarkAndCorrespondingEmojis", toset);
        }
        apply();
    }

    public String getWatermarkAndCorrespondingEmojis(){
        return prefs.getString("watermarkAndCorrespondingEmojis", "");
    }

    public void setShareTimeoutInterval(int timeout){
        editor.putInt("shareTimeoutInterval", timeout);
    }
    public int getShareTimeoutInterval(){
        return prefs.getInt("shareTimeoutInterval", 1000);
    }

    public void setWatermarkMinEmojiWidth(int width){
        editor.putInt("watermarkMinEmojiWidth", width);
    }
    public int getWatermarkMinEmojiWidth(){
        return prefs.getInt("watermarkMinEmojiWidth", 50);
    }

    public void setEmojiStickerApiInterval(long interval){
        editor.putLong("emojiStickerDetailsAPIInterval", interval);
    }
    public long getEmojiStickerApiInterval(){
        return prefs.getLong("emojiStickerDetailsAPIInterval", 21600);
    }

    public void setFirstTutorialSessionCount(int count){
        editor.putInt("firstTutorialSessionCount", count);
    }
    public int getFirstTutorialSessionCount(){
        return prefs.getInt("firstTutorialSessionCount", 3);
    }

    public void setTutorialTimeout(int timeout){
        editor.putInt("tutorialTimeout", timeout);
    }
    public int getTutorialTimeout(){
        return prefs.getInt("tutorialTimeout",4000);
    }

    public void setTutorialEmojiPopupInterval(int interval){
        editor.putInt("tutorialEmojiPopupInterval", interval);
    }
    public int getTutorialEmojiPopupInterval(){
        return prefs.getInt("tutorialEmojiPopupInterval", 800);
    }

    public void setLongPressDetectInterval(int interval){
        editor.putInt("longPressDetectInterval", interval);
    }

    /**
     * Checked by needsReset: a stored value of 0 or less makes it report true.
     */
    public void setNumPhases(int interval){
        editor.putInt("numPhases", interval);
    }
    public int getNumPhases(){
        return prefs.getInt("numPhases", 3);
    }

    public void setRepeatTutorialSessionCount(int interval){
        editor.putInt("repeatTutorialSessionCount", interval);
    }
    public int getRepeatTutorialSessionCount(){
        return prefs.getInt("repeatTutorialSessionCount", 20);
    }

    public void setMaxTutorialCount(int interval){
        editor.putInt("maxTutorialCount", interval);
    }
    public int getMaxTutorialCount(){
        return prefs.getInt("maxTutorialCount", 3);
    }


    public void setLastApiCalledTime(long interval){
        editor.putLong("lastTimeApiCalledSuccessfully", interval);
    }
    public long getLastApiCalledTime(){
        return prefs.getLong("lastTimeApiCalledSuccessfully", 0);
    }

    /**
     * Writes through at once via apply, unlike most setters here; the feature-use and shown-count
     * setters below do the same.
     */
    public void setLastTimeTutorialShownOnSession(int val){
        editor.putInt("lastTimeTutorialShownOnSession", val);
        apply();
    }
    public int getLastTimeTutorialShownOnSession(){
        return prefs.getInt("lastTimeTutorialShownOnSession", 0);
    }

    public void setDidUseFeature(boolean truth){
        editor.putBoolean("didThePersonUsedThisFeatureOrHeIsLame", truth);
        apply();
    }
    public boolean isDidUseFeature(){
        return  prefs.getBoolean("didThePersonUsedThisFeatureOrHeIsLame", false);
    }

    public int getTutorialShownCount(){
        return prefs.getInt("tutorialShownCount", 0);
    }
    public void setTutorialShownCount(int count){
        editor.putInt("tutorialShownCount", count);
        apply();
    }
    public void setBrandedEmojis(String emojis){
        editor.putString("brandedEmojis", emojis);
    }
    public String getBrandedEmojis(){
        return prefs.getString("brandedEmojis", "");
    }

    public void setKillEmojiSticker(boolean truth){
        editor.putBoolean("kill_emoji_sticker", truth);
    }
    /**
     * Defaults to true when unset; needsReset treats a stored false as needing a reset.
     */
    public boolean isKillEmojiSticker(){
        return prefs.getBoolean("kill_emoji_sticker", true);
    }

    public void setDefaultEmojis(String emojis){
        editor.putString("defaultEmojis", emojis);
    }
    public String getDefaultEmojis(){
        return prefs.getString("defaultEmojis", "");
    }

    /**
     * Exposes the shared static editor, so edits made through it are written by the next apply
     * from any setter or caller, and edits staged by setters are written by an apply made through
     * it.
     */
    public SharedPreferences.Editor getEditor(){
        return this.editor;
    }

    /**
     * True when any of the ten stored numeric settings is zero or negative, or the kill flag reads
     * false. With nothing stored every default is positive and the kill flag defaults to true, so
     * the result is false; after setMaxTutorialCount(0) and an apply it is true. Values only
     * staged on the editor are not seen.
     */
    public boolean needsReset(){
        return getNumPhases() <=0 || getMaxEmojiWidth() <= 0
                || getMinEmojiWidth() <= 0
                || getMaxTutorialCount() <= 0
                || getShareTimeoutInterval() <= 0
                || getWatermarkMinEmojiWidth() <= 0
                || getRepeatTutorialSessionCount() <= 0
                || getFirstTutorialSessionCount() <= 0
                || getTutorialEmojiPopupInterval() <= 0
                || !isKillEmojiSticker()
                || getTutorialTimeout() <= 0;
    }
}
