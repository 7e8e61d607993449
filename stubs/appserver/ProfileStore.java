// Part of the replacement server (AppServer) for the app's profile endpoints: it keeps the user
// profiles it is sent, one JSON file per account id (profiles/<accountId>.json), with the photo
// beside it (profiles/<accountId>.jpg), which a plain GET then serves.
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Pattern;

final class ProfileStore {
    static final Pattern PATHS = Pattern.compile(".*/users/(getProfileDetails|updateProfileDetails|updateProfileImage)");

    private ProfileStore() {
    }

    /**
     * Answers with the account's profile as {"profileDetails": {...}} after storing what an update
     * sends: name, birthday and gender, or the photo, whose URL the profile then gives.
     */
    static synchronized void handle(HttpExchange exchange, File dataDir, String path, Map<String, String> params, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] image = null;
        if (type != null && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = HeadMaker.parts(type, body);
            image = parts.remove("profileImage");
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                params.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
            }
        }
        long accountId;
        try {
            accountId = Long.parseLong(params.get("accountId"));
        } catch (NumberFormatException e) {
            accountId = -1;
        }
        if (accountId <= 0) {
            AppServer.reply(exchange, 401, AppServer.error("accountNotLinked"));
            return;
        }
        File dir = new File(dataDir, "profiles");
        File stored = new File(dir, accountId + ".json");
        JsonObject profile = stored.isFile() ? JsonParser.parseString(Files.readString(stored.toPath())).getAsJsonObject() : new JsonObject();
        if (path.endsWith("/getProfileDetails")) {
            if (!stored.isFile()) {
                AppServer.reply(exchange, 404, AppServer.error("profileNotFound"));
                return;
            }
        } else {
            if (path.endsWith("/updateProfileImage")) {
                if (image == null) {
                    AppServer.reply(exchange, 400, AppServer.error("profileImageMissing"));
                    return;
                }
                dir.mkdirs();
                Files.write(new File(dir, accountId + ".jpg").toPath(), image);
                profile.addProperty("previewImageURL", "https://api.service.example/profiles/" + accountId + ".jpg");
            } else {
                for (String key : new String[]{"name", "birthday", "gender"}) {
                    if (params.containsKey(key)) {
                        profile.addProperty(key, params.get(key));
                    }
                }
            }
            profile.addProperty("cloudAccountId", accountId);
            dir.mkdirs();
            Files.writeString(stored.toPath(), profile.toString());
        }
        JsonObject reply = new JsonObject();
        reply.add("profileDetails", profile);
        AppServer.reply(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
