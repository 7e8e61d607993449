// Part of the replacement server (see AppServer): the head characters API of the head module.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the user's head characters in the data file at the characters path, {"characters":[...]}.
 * POST users/characters adds ("add"), replaces ("modify") or removes ("delete") one, given as the
 * "character" parameter; an added one gets the next id, a share key and a share link, and the
 * "image" (base64) of each head variant is stored as a file it then links to. GET users/characters
 * lists them; GET users/getConnectionCharacter answers the one a share link (its key and id) or a
 * characterId names.
 */
final class HeadCharacters {

    private HeadCharacters() {
    }

    static boolean handles(String path) {
        return path.endsWith("/users/characters") || path.endsWith("/users/getConnectionCharacter");
    }

    /** The answer to the request, or null when it names no stored character. */
    static synchronized byte[] answer(File dataDir, String base, String path, String method, Map<String, String> params) throws IOException {
        File store = new File(dataDir, path.replace("/getConnectionCharacter", "/characters"));
        JsonObject data = store.isFile()
                ? JsonParser.parseString(Files.readString(store.toPath())).getAsJsonObject() : new JsonObject();
        JsonArray characters = data.has("characters") ? data.getAsJsonArray("characters") : new JsonArray();
        JsonElement reply;
        if (path.endsWith("/getConnectionCharacter")) {
            reply = find(characters, params.getOrDefault("connectionCharacterShareId", params.get("characterId")));
            boolean byLink = params.containsKey("connectionCharacterShareId");
            if (reply != null && byLink && !reply.getAsJsonObject().get("shareKey").getAsString().equals(params.get("connectionCharacterShareKey"))) {
                reply = null;
            }
        } else if (!"POST".equals(method)) {
            data.add("characters", characters);
            reply = data;
        } else if ("delete".equals(params.get("status"))) {
            reply = find(characters, params.get("serverId"));
            characters.remove(reply);
        } else {
            JsonObject character = JsonParser.parseString(params.get("character")).getAsJsonObject();
            JsonObject old = character.has("id") ? (JsonObject) find(characters, character.get("id").getAsString()) : null;
            if (old == null) {
                long id = 1;
                for (JsonElement each : characters) {
                    id = Math.max(id, each.getAsJsonObject().get("id").getAsLong() + 1);
                }
                character.addProperty("id", id);
                character.addProperty("shareKey", UUID.randomUUID().toString());
                character.addProperty("shareUrl", base + "/share?characterShareId=" + id + "&characterShareKey=" + character.get("shareKey").getAsString());
            } else {
                character.add("shareKey", old.get("shareKey"));
                character.add("shareUrl", old.get("shareUrl"));
                characters.remove(old);
            }
            for (JsonElement variant : character.getAsJsonArray("headVariants")) {
                JsonObject head = variant.getAsJsonObject();
                if (head.has("image")) {
                    String file = "character-heads/" + character.get("id").getAsString() + "-" + head.get("bobbleType").getAsString() + ".png";
                    File image = new File(dataDir, file);
                    image.getParentFile().mkdirs();
                    Files.write(image.toPath(), Base64.getDecoder().decode(head.remove("image").getAsString()));
                    head.addProperty("faceImageURL", base + "/" + file);
                }
            }
            characters.add(character);
            reply = character;
        }
        if (reply != null && "POST".equals(method)) {
            data.add("characters", characters);
            store.getParentFile().mkdirs();
            Files.writeString(store.toPath(), data.toString());
        }
        return reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonElement find(JsonArray characters, String id) {
        for (JsonElement each : characters) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each;
            }
        }
        return null;
    }
}
