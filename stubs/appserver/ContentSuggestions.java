// Part of the replacement server (see AppServer): the content suggestions API of the suggestion
// strip.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET contentSuggestions answers from the data file at its path, a JSON array of contents each
 * with its "tags": the contents one of whose tags is a word of "searchString", "limit" of them
 * from the offset that "nextToken" gives (any other token is the first page), with the token of
 * the next page while more remain.
 */
final class ContentSuggestions {

    private ContentSuggestions() {
    }

    static boolean handles(String path, String method) {
        return path.endsWith("/contentSuggestions") && method.equals("GET");
    }

    /** The page, or null when there is no data file. */
    static byte[] answer(File file, Map<String, String> params) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        List<String> words = Arrays.asList(params.getOrDefault("searchString", "").toLowerCase(Locale.ROOT).split("\\W+"));
        JsonArray matching = new JsonArray();
        for (JsonElement content : JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray()) {
            JsonElement tags = content.getAsJsonObject().get("tags");
            for (JsonElement tag : tags == null ? new JsonArray() : tags.getAsJsonArray()) {
                if (words.contains(tag.getAsString().toLowerCase(Locale.ROOT))) {
                    matching.add(content);
                    break;
                }
            }
        }
        int offset = number(params.get("nextToken"), 0);
        int end = Math.min(matching.size(), offset + number(params.get("limit"), 10));
        JsonArray page = new JsonArray();
        for (int i = offset; i < end; i++) {
            page.add(matching.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("contents", page);
        if (end < matching.size()) {
            reply.addProperty("nextToken", String.valueOf(end));
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int number(String value, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
