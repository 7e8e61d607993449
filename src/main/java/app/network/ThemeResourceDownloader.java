/*
 * Downloads a theme's files into a per-theme folder under app storage and writes each local path
 * back onto the Theme: its background image, sound effects, animation effects and per-key
 * background images. downloadTheme counts the expected items with countResources and stores that
 * count on the theme, then starts every download asynchronously through the Android Networking
 * library. Each success calls onResourceDownloaded, which decrements the count and invokes
 * onThemeDownloaded when it reaches zero. Every failure goes straight to onThemeDownloadFailed
 * while the remaining downloads carry on. The singleton keeps no other state, so progress lives
 * entirely on the Theme object.
 */
package app.network;

import com.quadarix.bobbleapp.model.AnimationEffects;
import com.quadarix.bobbleapp.model.SoundEffects;
import com.quadarix.bobbleapp.model.Theme;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import app.callbacks.ThemeDownloadCallback;
import app.prefs.AppStorage;
import app.util.FileUtils;

import java.io.File;
import java.util.Map;

public class ThemeResourceDownloader {
    private static ThemeResourceDownloader instance;

    /**
     * Resolves resources/customTheme/<themeId> through AppStorage and creates it when missing.
     * Returns null if mkdirs fails or anything throws, which downloadTheme reports as a failed
     * download.
     */
    private String getThemeDirectory(final Theme theme) {
        try {
            File downloadsDirectory = new File(AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "customTheme" + File.separator + theme.getThemeId()));
            if (!downloadsDirectory.exists()) {
                if (downloadsDirectory.mkdirs()) {
                    return downloadsDirectory.getAbsolutePath();
                } else {
                    return null;
                }
            }
            return downloadsDirectory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * index counts every array slot, including skipped ones, so currentIndex matches the effect's
     * real position. Example: [a(url), b(empty), c(url)] starts downloads for slots 0 and 2 and
     * leaves b untouched. Each completion writes into the same array and sets it on the theme
     * again, so paths stored by earlier completions are kept.
     */
    private void downloadAnimationEffects(final Theme theme, final String dir ,final AnimationEffects[] effects, final ThemeDownloadCallback callback) {
        int index = 0;
        for (AnimationEffects effect : effects) {
            String url = effect.getUrl();
            if (url != null && !url.isEmpty()) {
                final int currentIndex = index;
                final AnimationEffects currentEffect = effect;
                final String fileName = getFileName(url);
                ANRequest response = AndroidNetworking.download(
                        url, dir, fileName)
                        .setTag("ThemeDownloader").build();
                response.startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The path is built the same way the download target was, dir plus
                        // fileName, so it points at the saved file.
                        currentEffect.setLocalPath(dir + File.separator + fileName);
                        effects[currentIndex] = currentEffect;
                        theme.setAnimationEffects(effects);
                        onResourceDownloaded(theme, callback);
                    }

                    @Override
                    public void onError(ANError error) {
                        notifyDownloadError(theme, error, callback);
                    }
                });
            }
            // Incremented outside the URL check so that skipped entries still advance the
            // position.
            index++;
        }
    }

    /**
     * An entry whose file already exists at the target path is reused without a network call and
     * counted synchronously. So onThemeDownloaded can fire inside this loop if these are the last
     * pending items. Keys that setKeyBackgroundImageUri does not recognise still count toward
     * completion but set no field.
     */
    private void downloadKeyBackgroundImages(final Theme theme, Map<String, String> keyBackgroundImageUrlHashMap, final String dir, final ThemeDownloadCallback callback) {
        for (final String key : keyBackgroundImageUrlHashMap.keySet()) {
            String url = keyBackgroundImageUrlHashMap.get(key);
            if (url != null && !url.isEmpty()) {
                final String fileName = getFileName(url);
                final String filePath = dir + File.separator + fileName;
                if (FileUtils.exists(filePath)) {
                    setKeyBackgroundImageUri(theme, filePath, key);
                    onResourceDownloaded(theme, callback);
                } else {
                    ANRequest response = AndroidNetworking.download(
                            url, dir, fileName)
                            .setTag("ThemeDownloader").build();
                    response.startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            if (key != null) {
                                setKeyBackgroundImageUri(theme, filePath, key);
                                onResourceDownloaded(theme, callback);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            notifyDownloadError(theme, error, callback);
                        }
                    });
                }
            }
        }
    }

    /**
     * Called only when the background URL is non-null. The local path goes to
     * setStoredThemeBackgroundImage; the URL returned by getThemeBackgroundImage is not touched.
     */
    private void downloadBackgroundImage(final Theme theme, final String dir, String url, final ThemeDownloadCallback callback) {

        final String fileName = getFileName(url);
        ANRequest response = AndroidNetworking.download(
                url, dir, fileName)
                .setTag("ThemeDownloader").build();
        response.startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                theme.setStoredThemeBackgroundImage(dir + File.separator + fileName);
                onResourceDownloaded(theme, callback);
            }

            @Override
            public void onError(ANError error) {
                notifyDownloadError(theme, error, callback);
            }
        });
    }

    /**
     * Mirrors downloadAnimationEffects: the slot index includes skipped entries, and each
     * completion writes the effect back into the shared array before reassigning it to the theme.
     */
    private void downloadSoundEffects(final Theme theme, final String dir, final SoundEffects[] effects, final ThemeDownloadCallback callback) {
        int index = 0;
        for (SoundEffects effect : effects) {
            String url = effect.getUrl();
            if (url != null && !url.isEmpty()) {
                final int currentIndex = index;
                final SoundEffects currentEffect = effect;
                final String fileName = getFileName(url);
                ANRequest response = AndroidNetworking.download(
                        url, dir, fileName)
                        .setTag("ThemeDownloader").build();
                response.startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        currentEffect.setLocalPath(dir + File.separator + fileName);
                        effects[currentIndex] = currentEffect;
                        theme.setSoundEffects(effects);
                        onResourceDownloaded(theme, callback);
                    }

                    @Override
                    public void onError(ANError error) {
                        notifyDownloadError(theme, error, callback);
                    }
                });
            }
            index++;
        }
    }

    /**
     * Created lazily on first call; the private constructor keeps this the only way to get an
     * instance.
     */
    public static ThemeResourceDownloader getInstance() {
        if (instance == null) {
            instance = new ThemeResourceDownloader();
        }
        return instance;
    }

    private ThemeResourceDownloader() {
    }

    /**
     * Takes the text after the last '/', so "a/b/click.mp3" gives "click.mp3". With no slash,
     * lastIndexOf returns -1 and the whole string is used. Two URLs with the same last segment map
     * to the same file in the theme folder.
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Counts the background image if its URL is non-null, each sound or animation effect with a
     * non-empty URL (the ones downloaded), and every map entry with a non-empty URL. Completion fires only when
     * onResourceDownloaded brings the stored count to exactly zero, so each counted item needs one
     * such call.
     */
    private int countResources(Theme theme, Map<String, String> keyBackgroundImageUrlHashMap) {
        int numberOfResourcesToDownload = 0;
        String themeBackgroundImage = theme.getThemeBackgroundImage();
        // Tests only for null, not empty, matching the same test downloadTheme uses before
        // starting this download, so the count and the started downloads agree.
        if (themeBackgroundImage != null) {
            numberOfResourcesToDownload++;
        }
        SoundEffects[] soundEffectsList = theme.getSoundEffects();
        if (soundEffectsList != null && soundEffectsList.length > 0) {
            for (SoundEffects soundEffects : soundEffectsList) {
                if (soundEffects.getUrl() != null && !soundEffects.getUrl().isEmpty()) {
                    numberOfResourcesToDownload++;
                }
            }
        }
        AnimationEffects[] animationEffectsList = theme.getAnimationEffects();
        if (animationEffectsList != null && animationEffectsList.length > 0) {
            for (AnimationEffects animationEffects : animationEffectsList) {
                if (animationEffects.getUrl() != null && !animationEffects.getUrl().isEmpty()) {
                    numberOfResourcesToDownload++;
                }
            }
        }
        if (keyBackgroundImageUrlHashMap != null) {
            for (String url : keyBackgroundImageUrlHashMap.values()) {
                if (url != null && !url.isEmpty()) {
                    numberOfResourcesToDownload++;
                }
            }
        }
        return numberOfResourcesToDownload;
    }

    // Reports the theme as complete once the last pending resource has been stored
    private void onResourceDownloaded(Theme theme, ThemeDownloadCallback callback) {
        // A failed download never decrements the count. After any error it therefore stays above
        // zero, and onThemeDownloaded is not called for that run.
        theme.setNumberOfResourcesToDownload(theme.getNumberOfResourcesToDownload() - 1);
        if (theme.getNumberOfResourcesToDownload() == 0) {
            callback.onThemeDownloaded(theme);
        }
    }

    /**
     * Matches map keys case-insensitively, so "SHIFTKEYBACKGROUNDIMAGEURL" sets
     * shiftKeyBackgroundImageURI. Some keys map to fields with different names:
     * "languagesIconImageURL" sets the language-switcher field and "functionalEmojiIconURL" sets
     * the emoji-panel field. Unknown or null keys set nothing.
     */
    private void setKeyBackgroundImageUri(Theme theme, String path, String key) {
        if (key != null) {
            if (key.equalsIgnoreCase("keyBackgroundImageURL")) {
                theme.keyBackgroundImageURI = path;
            } else if (key.equalsIgnoreCase("spaceKeyBackgroundImageURL")) {
                theme.spaceKeyBackgroundImageURI = path;
            } else if (key.equalsIgnoreCase("spaceKeyLogoImageURL")) {
                theme.spaceKeyLogoImageURI = path;
            } else if (key.equalsIgnoreCase("languagesIconImageURL")) {
                theme.functionalLanguageSwitcherKeyBackgroundImageURI = path;
            } else if (key.equalsIgnoreCase("functionalEmojiIconURL")) {
                theme.functionalEmojiPanelKeyBackgroundImageURI = path;
            } else if (key.equalsIgnoreCase("enterKeyBackgroundImageURL")) {
                theme.enterKeyBackgroundImageURI = path;
            } else if (key.equalsIgnoreCase("backspaceKeyBackgroundImageURL")) {
                theme.backspaceKeyBackgroundImageURI = path;
            } else if (key.equalsIgnoreCase("functionalKeyBackgroundImageURL")) {
                theme.functionalKeyBackgroundImageURI = path;
            } else if (key.equalsIgnoreCase("shiftKeyBackgroundImageURL")) {
                theme.shiftKeyBackgroundImageURI = path;
            }
        }
    }

    /**
     * Example: a background URL, two sound effects with URLs and one map entry give a count of 4,
     * so onThemeDownloaded fires on the fourth success. With a count of zero, the callback fires
     * synchronously and the stored count is left as it was.
     */
    public void downloadTheme(final Theme theme, final Map<String, String> keyBackgroundImageUrlHashMap, final ThemeDownloadCallback callback) {
        final String dir = getThemeDirectory(theme);
        if (dir != null) {
            int numberOfResourcesToDownload = countResources(theme, keyBackgroundImageUrlHashMap);
            if (numberOfResourcesToDownload == 0) {
                callback.onThemeDownloaded(theme);
            } else {
                // Must be stored before any download starts, because cached key images and fast
                // completions decrement the count immediately.
                theme.setNumberOfResourcesToDownload(numberOfResourcesToDownload);
                final String backgroundImageUrl = theme.getThemeBackgroundImage();
                final SoundEffects[] soundEffectsList = theme.getSoundEffects();
                final AnimationEffects[] animationEffectsList = theme.getAnimationEffects();
                if (backgroundImageUrl != null) {
                    downloadBackgroundImage(theme, dir, backgroundImageUrl, callback);
                }
                if (soundEffectsList != null && soundEffectsList.length > 0) {
                    downloadSoundEffects(theme, dir, soundEffectsList, callback);
                }
                if (animationEffectsList != null && animationEffectsList.length > 0) {
                    downloadAnimationEffects(theme, dir, animationEffectsList, callback);
                }
                if (keyBackgroundImageUrlHashMap != null && keyBackgroundImageUrlHashMap.size() > 0) {
                    downloadKeyBackgroundImages(theme, keyBackgroundImageUrlHashMap, dir, callback);
                }
            }
        } else {
            // A directory that cannot be created is reported through the same failure callback,
            // with a message-only ANError.
            callback.onThemeDownloadFailed(theme, new ANError("Failed to create directory"));
        }
    }

    /**
     * Each failing download calls this separately, so one theme can receive onThemeDownloadFailed
     * several times.
     */
    private void notifyDownloadError(Theme theme, ANError error, ThemeDownloadCallback callback) {
        callback.onThemeDownloadFailed(theme, error);
    }
}
