package app.contacts;

import com.quadarix.bobbleapp.database.AccessoryRecord;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.FontRecord;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerText;
import com.quadarix.bobbleapp.database.WigRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resources that the on-the-fly content suggestions use, kept in memory for the keyboard's
 * suggestion views: by id, or fonts by name; sticker file names by sticker id.
 */
public class ContentCache {

    private static final ContentCache instance = new ContentCache();

    public final Map<Long, String> stickerFileNames = new ConcurrentHashMap<>();
    public final Map<String, FontRecord> fonts = new ConcurrentHashMap<>();
    public final Map<Long, StickerCharacter> characters = new ConcurrentHashMap<>();
    public final Map<Long, StickerText> textStyles = new ConcurrentHashMap<>();
    public final Map<Long, ExpressionRecord> expressions = new ConcurrentHashMap<>();
    public final Map<Long, WigRecord> wigs = new ConcurrentHashMap<>();
    public final Map<Long, AccessoryRecord> accessories = new ConcurrentHashMap<>();

    public static ContentCache getInstance() {
        return instance;
    }
}
