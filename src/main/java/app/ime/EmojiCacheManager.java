package app.ime;

import com.quadarix.bobbleapp.database.CachedFileEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.prefs.EmojiStickerPrefs;
import app.repository.CachedFileStore;
import app.util.ValueUtils;

/**
 * The big-emoji art known on this device, from the emoji-as-sticker config in EmojiStickerPrefs
 * (arrays of entries naming their "emojis") and the files downloaded for its urls (CachedFileStore):
 * per emoji its image ("url"), animation ("gifURL") and ready-made file ("webpURL"); per animation
 * the emoji it is for and the watermark placements to render on it ("default": those of the
 * watermarks that name no emojis). Each reload or save reads the config and files again.
 */
public class EmojiCacheManager {

    private static EmojiCacheManager instance;

    private final HashMap<String, String> imageEmojiPaths = new HashMap<>();
    private final HashMap<String, String> animatedEmojiPaths = new HashMap<>();
    private final HashMap<String, String> fileEmojiPaths = new HashMap<>();
    private final HashMap<String, String> emojiTexts = new HashMap<>();
    private final HashMap<String, List<EmojiInfo>> emojiInfoMap = new HashMap<>();

    private EmojiCacheManager() {
        reload();
    }

    public static synchronized EmojiCacheManager getInstance() {
        if (instance == null) {
            instance = new EmojiCacheManager();
        }
        return instance;
    }

    public void reloadImages() {
        reload();
    }

    /** Sounds are played by the keyboard from their stored config: the art is read again. */
    public void reloadSounds() {
        reload();
    }

    public void reloadWatermarks() {
        reload();
    }

    public void onSoundDownloaded() {
        reload();
    }

    public void onWebPDownloaded() {
        reload();
    }

    public void saveImageCache() {
        reload();
    }

    public void saveWatermarkCache() {
        reload();
    }

    public synchronized HashMap<String, String> getImageEmojiPaths() {
        return new HashMap<>(imageEmojiPaths);
    }

    public synchronized HashMap<String, String> getAnimatedEmojiPaths() {
        return new HashMap<>(animatedEmojiPaths);
    }

    public synchronized HashMap<String, String> getFileEmojiPaths() {
        return new HashMap<>(fileEmojiPaths);
    }

    /** Animation (its downloaded image's path) to the emoji it is for. */
    public synchronized HashMap<String, String> getEmojiTexts() {
        return new HashMap<>(emojiTexts);
    }

    /** Animation (as in getEmojiTexts) or "default" to its watermark placements. */
    public synchronized HashMap<String, List<EmojiInfo>> getEmojiInfoMap() {
        return new HashMap<>(emojiInfoMap);
    }

    /** The emojis of the strip while no emoji is typed (a JSON array in the prefs). */
    public String[] getDefaultEmojis() {
        JSONArray emojis = array(EmojiStickerPrefs.getInstance().getDefaultEmojis());
        String[] result = new String[emojis.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = emojis.optString(i);
        }
        return result;
    }

    /** Branded emojis and their fixed places in the strip (a JSON object in the prefs). */
    public HashMap<String, Integer> getEmojiPositions() {
        HashMap<String, Integer> positions = new HashMap<>();
        try {
            String branded = EmojiStickerPrefs.getInstance().getBrandedEmojis();
            JSONObject json = new JSONObject(ValueUtils.isBlankOrNull(branded) ? "{}" : branded);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String emoji = keys.next();
                positions.put(emoji, json.getInt(emoji));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return positions;
    }

    private synchronized void reload() {
        imageEmojiPaths.clear();
        animatedEmojiPaths.clear();
        fileEmojiPaths.clear();
        emojiTexts.clear();
        emojiInfoMap.clear();
        JSONArray images = array(EmojiStickerPrefs.getInstance().getPictureAndCorrespondingEmojis());
        JSONArray watermarks = array(EmojiStickerPrefs.getInstance().getWatermarkAndCorrespondingEmojis());
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            List<String> emojis = emojis(image);
            if (emojis.isEmpty()) {
                continue;
            }
            String animation = localPath(image.optString("gifURL"));
            for (String emoji : emojis) {
                putPath(imageEmojiPaths, emoji, localPath(image.optString("url")));
                putPath(animatedEmojiPaths, emoji, animation);
                putPath(fileEmojiPaths, emoji, localPath(image.optString("webpURL")));
            }
            if (animation != null) {
                emojiTexts.put(animation, emojis.get(0));
                for (int w = 0; w < watermarks.length(); w++) {
                    List<String> watermarkEmojis = emojis(watermarks.optJSONObject(w));
                    watermarkEmojis.retainAll(emojis);
                    if (!watermarkEmojis.isEmpty()) {
                        addPlacements(animation, watermarks.optJSONObject(w));
                    }
                }
            }
        }
        for (int w = 0; w < watermarks.length(); w++) {
            if (emojis(watermarks.optJSONObject(w)).isEmpty()) {
                addPlacements("default", watermarks.optJSONObject(w));
            }
        }
    }

    private void addPlacements(String key, JSONObject watermark) {
        JSONArray placements = watermark.optJSONArray("placements");
        for (int p = 0; placements != null && p < placements.length(); p++) {
            JSONObject placement = placements.optJSONObject(p);
            if (placement == null || !placement.has("url")) {
                continue;
            }
            EmojiInfo info = new EmojiInfo();
            info.code = watermark.optString("code", null);
            info.key = placement.optString("url");
            info.left = placement.optDouble("left", 0.5);
            info.top = placement.optDouble("top", 0.5);
            info.width = placement.optDouble("width", 0);
            emojiInfoMap.computeIfAbsent(key, k -> new ArrayList<>()).add(info);
        }
    }

    private static void putPath(HashMap<String, String> paths, String emoji, String path) {
        if (path != null) {
            paths.put(emoji, path);
        }
    }

    /** The downloaded file of the url, while it is on disk. */
    private static String localPath(String url) {
        CachedFileEntity file = ValueUtils.isBlankOrNull(url) ? null : CachedFileStore.findByUrl(url);
        return file != null && new File(file.getFilePath()).isFile() ? file.getFilePath() : null;
    }

    private static List<String> emojis(JSONObject entry) {
        List<String> emojis = new ArrayList<>();
        JSONArray array = entry == null ? null : entry.optJSONArray("emojis");
        for (int i = 0; array != null && i < array.length(); i++) {
            emojis.add(array.optString(i));
        }
        return emojis;
    }

    private static JSONArray array(String json) {
        try {
            return new JSONArray(ValueUtils.isBlankOrNull(json) ? "[]" : json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
