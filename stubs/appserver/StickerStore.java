// Part of the replacement server (see AppServer): the sticker store's answers of the content API.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data folder keeps each pack of the store as stickerPacks/&lt;id&gt;/pack (the pack's JSON) and
 * its stickers as stickerPacks/&lt;id&gt;/stickers ({"stickers":[...]}), and the trending search terms
 * of a locale as stickerPackStore/trends/&lt;locale&gt; ({"trends":[...]}).
 * GET stickerPackStore answers page "page" (of "limit" packs, in id order) of the packs whose name
 * or description holds "searchString"; GET stickerPackStore/trends the locale's terms; GET
 * stickerPacks/&lt;id&gt; the pack; GET stickerPacks/&lt;id&gt;/stickers its stickers from "offset", at most
 * "limit" of them.
 */
final class StickerStore {

    private static final Pattern PACK = Pattern.compile("(.*/stickerPacks)/(\\d+)(/stickers)?");

    private StickerStore() {
    }

    /** The answer to a GET of the store, or null when the path is not the store's or has no data. */
    static byte[] answer(File dataDir, String path, Map<String, String> params) throws IOException {
        JsonObject reply = new JsonObject();
        Matcher pack = PACK.matcher(path);
        if (path.endsWith("/stickerPackStore")) {
            File packsDir = new File(dataDir, path.replace("/stickerPackStore", "/stickerPacks"));
            reply.add("stickerPacks", page(search(packsDir, params.getOrDefault("searchString", "")),
                    number(params, "page", 0) * number(params, "limit", 10), number(params, "limit", 10)));
        } else if (path.endsWith("/stickerPackStore/trends")) {
            JsonElement trends = read(new File(dataDir, path + "/" + params.getOrDefault("locale", "")));
            reply.add("trends", trends == null ? new JsonArray() : trends.getAsJsonObject().get("trends"));
        } else if (pack.matches()) {
            File packDir = new File(dataDir, pack.group(1) + "/" + pack.group(2));
            if (pack.group(3) == null) {
                JsonElement stored = read(new File(packDir, "pack"));
                if (stored == null) {
                    return null;
                }
                reply.add("stickerPack", stored);
            } else {
                JsonElement stored = read(new File(packDir, "stickers"));
                if (stored == null) {
                    return null;
                }
                List<JsonElement> stickers = new ArrayList<>();
                stored.getAsJsonObject().getAsJsonArray("stickers").forEach(stickers::add);
                reply.add("stickers", page(stickers, number(params, "offset", 0), number(params, "limit", stickers.size())));
            }
        } else {
            return null;
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The stored packs, in id order, whose name or description holds the text (any case). */
    private static List<JsonElement> search(File packsDir, String text) throws IOException {
        List<JsonElement> found = new ArrayList<>();
        File[] dirs = packsDir.listFiles();
        if (dirs == null) {
            return found;
        }
        String wanted = text.toLowerCase(Locale.ROOT);
        for (File dir : dirs) {
            JsonElement pack = read(new File(dir, "pack"));
            if (pack != null && (contains(pack, "name", wanted) || contains(pack, "description", wanted))) {
                found.add(pack);
            }
        }
        found.sort(Comparator.comparingInt(each -> each.getAsJsonObject().get("id").getAsInt()));
        return found;
    }

    private static boolean contains(JsonElement pack, String field, String wanted) {
        JsonElement value = pack.getAsJsonObject().get(field);
        return value != null && !value.isJsonNull() && value.getAsString().toLowerCase(Locale.ROOT).contains(wanted);
    }

    private static JsonArray page(List<JsonElement> items, int from, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(items.size(), from + count); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static int number(Map<String, String> params, String name, int missing) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? missing : Integer.parseInt(value);
    }

    private static JsonElement read(File file) throws IOException {
        return file.isFile() ? JsonParser.parseString(Files.readString(file.toPath())) : null;
    }
}
