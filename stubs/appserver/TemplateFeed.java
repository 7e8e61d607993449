// Part of the replacement server (see AppServer): pages the stories feed out of the templates
// file it is given.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

final class TemplateFeed {

    private static final int PAGE_SIZE = 5;

    private TemplateFeed() {
    }

    /**
     * The file's stories ({"templates": [...], ...}) matching "searchString" (in the caption or
     * name), PAGE_SIZE of them from the offset "pageKey", with the next page's key; null when none
     * is left.
     */
    static byte[] page(File file, Map<String, String> params) throws IOException {
        JsonObject all = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        String search = params.getOrDefault("searchString", "").toLowerCase(Locale.ROOT);
        String key = params.getOrDefault("pageKey", "");
        int offset = key.isEmpty() ? 0 : Integer.parseInt(key);
        JsonArray matching = new JsonArray();
        for (JsonElement template : all.getAsJsonArray("templates")) {
            JsonObject story = template.getAsJsonObject();
            String text = (story.has("caption") ? story.get("caption").getAsString() : "") + " "
                    + (story.has("name") ? story.get("name").getAsString() : "");
            if (text.toLowerCase(Locale.ROOT).contains(search)) {
                matching.add(story);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < matching.size() && page.size() < PAGE_SIZE; i++) {
            page.add(matching.get(i));
        }
        if (page.size() == 0) {
            return null;
        }
        all.add("templates", page);
        all.addProperty("nextPageKey", String.valueOf(offset + page.size()));
        return all.toString().getBytes(StandardCharsets.UTF_8);
    }
}
