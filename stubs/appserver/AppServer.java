// Stands in for the app's own servers (the hosts under .example, which can't be had): one small
// HTTP server on loopback that answers from the data it keeps in a folder. Requests reach it
// through ServerRoute, which reads the base URL that start() puts in the "bobble.server" property.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The data folder holds one file per resource path (e.g. v4/users/getConfig, or
 * v4/bobbleAnimationPacks/7/download); a folder answers a request with an "id" parameter from its
 * file of that name. PUT stores a file, GET serves it; a path with no file but a ".location" file
 * beside it is a link that redirects (308) to the URL in that file. POST to users/register,
 * users/storeGCM and users/generateAccessToken keeps per-device records in devices/; any other POST
 * appends its parameters to the path's ".jsonl" file and is answered with the path's file, if
 * given, else {}. GET .../cricket/livescore streams the scores of its folder (LiveScoreStream).
 * POST /head makes a head from the uploaded photo (HeadMaker). The profile endpoints go to ProfileStore.
 * The sticker store's pack list, trends and packs are computed from its data (StickerStore).
 * GET of a templates file answers one page of it (TemplateFeed).
 */
public final class AppServer {

    private static HttpServer server;
    private static File dataDir;

    private AppServer() {
    }

    /** Starts the server over a fresh data folder, or returns the running one's base URL. */
    public static synchronized String start() throws IOException {
        return server != null ? baseUrl() : start(Files.createTempDirectory("appserver").toFile());
    }

    /** Starts the server on a free loopback port over the given data folder; returns its base URL. */
    public static synchronized String start(File data) throws IOException {
        stop();
        dataDir = data.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        System.setProperty(ServerRoute.PROPERTY, baseUrl());
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(ServerRoute.PROPERTY);
        }
    }

    private static String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (LiveScoreStream.serve(exchange, dataDir)) {
            return;
        }
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(dataDir, path).getCanonicalFile();
            if (!file.getPath().startsWith(dataDir.getPath())) {
                reply(exchange, 400, error("invalidPath"));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(bodyParams(exchange, body));
            if (ProfileStore.PATHS.matcher(path).matches()) {
                ProfileStore.handle(exchange, dataDir, path, params, body);
                return;
            }
            if (HeadCharacters.handles(path)) {
                byte[] answer = HeadCharacters.answer(dataDir, baseUrl(), path, exchange.getRequestMethod(), params);
                reply(exchange, answer == null ? 404 : 200, answer == null ? error("notFound") : answer);
                return;
            }
            if (ContentSuggestions.handles(path, exchange.getRequestMethod())) {
                byte[] answer = ContentSuggestions.answer(file, params);
                reply(exchange, answer == null ? 404 : 200, answer == null ? error("notFound") : answer);
                return;
            }
            byte[] store = "GET".equals(exchange.getRequestMethod()) ? StickerStore.answer(dataDir, path, params) : null;
            if (store != null) {
                reply(exchange, 200, store);
                return;
            }
            switch (exchange.getRequestMethod()) {
                case "PUT":
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), body);
                    reply(exchange, 201, "{}".getBytes(StandardCharsets.UTF_8));
                    break;
                case "GET":
                    if (path.endsWith("/templates") && file.isFile()) {
                        byte[] page = TemplateFeed.page(file, params);
                        reply(exchange, page != null ? 200 : 404, page != null ? page : error("templatesNotFound"));
                        break;
                    }
                    if (file.isDirectory() && params.containsKey("id")) {
                        file = new File(file, params.get("id"));
                    }
                    File location = new File(file.getPath() + ".location");
                    if (file.isFile()) {
                        reply(exchange, 200, Files.readAllBytes(file.toPath()));
                    } else if (location.isFile()) {
                        exchange.getResponseHeaders().set("Location", Files.readString(location.toPath()).trim());
                        reply(exchange, 308, new byte[0]);
                    } else {
                        reply(exchange, 404, error("notFound"));
                    }
                    break;
                case "POST":
                    if (HeadMaker.PATH.equals(path)) {
                        HeadMaker.Answer answer = HeadMaker.answer(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                        reply(exchange, answer.status, answer.body);
                        break;
                    }
                    reply(exchange, 200, post(path, file, params));
                    break;
                default:
                    reply(exchange, 405, error("methodNotAllowed"));
            }
        } catch (Failure e) {
            reply(exchange, 400, error(e.getMessage()));
        } catch (RuntimeException e) {
            reply(exchange, 500, error("serverError"));
        } finally {
            exchange.close();
        }
    }

    private static synchronized byte[] post(String path, File file, Map<String, String> params) throws IOException {
        JsonObject reply = new JsonObject();
        if (path.endsWith("/users/register")) {
            String deviceId = params.get("deviceId");
            if (deviceId == null || deviceId.isEmpty()) {
                throw new Failure("invalidDeviceId");
            }
            JsonObject device = device(deviceId);
            String userId;
            if (device == null) {
                String[] known = devicesDir().list();
                device = new JsonObject();
                userId = String.valueOf(known == null ? 1 : known.length + 1);
            } else {
                userId = device.get("userId").getAsString();
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                device.addProperty(param.getKey(), param.getValue());
            }
            // The server keeps the id it gave; the userId the app sends along is not taken over.
            device.addProperty("userId", userId);
            saveDevice(deviceId, device);
            reply.add("userId", device.get("userId"));
        } else if (path.endsWith("/users/generateAccessToken") || path.endsWith("/users/storeGCM")) {
            String deviceId = params.get("deviceId");
            JsonObject device = deviceId == null ? null : device(deviceId);
            if (device == null) {
                throw new Failure("deviceIsNotRegistered");
            }
            if (path.endsWith("/users/storeGCM")) {
                device.addProperty("gcmId", params.get("gcmId"));
            } else {
                device.addProperty("accessToken", UUID.randomUUID().toString());
                reply.add("accessToken", device.get("accessToken"));
            }
            saveDevice(deviceId, device);
        } else {
            File log = new File(file.getPath() + ".jsonl");
            log.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8)) {
                writer.write(new Gson().toJson(params) + "\n");
            }
            if (file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static File devicesDir() {
        return new File(dataDir, "devices");
    }

    private static File deviceFile(String deviceId) {
        return new File(devicesDir(), deviceId.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private static JsonObject device(String deviceId) throws IOException {
        File file = deviceFile(deviceId);
        return file.isFile() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject() : null;
    }

    private static void saveDevice(String deviceId, JsonObject device) throws IOException {
        devicesDir().mkdirs();
        Files.writeString(deviceFile(deviceId).toPath(), device.toString());
    }

    private static Map<String, String> bodyParams(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(params(text));
        } else if (type != null && type.startsWith("application/json")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (String key : json.keySet()) {
                params.put(key, json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : json.get(key).toString());
            }
        }
        return params;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static byte[] error(String errorCode) {
        return ("{\"errorCode\":\"" + errorCode + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        String text = new String(body, 0, Math.min(body.length, 1), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                text.equals("{") || text.equals("[") ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request the data can't answer; its message is the errorCode sent back. */
    private static final class Failure extends RuntimeException {
        Failure(String errorCode) {
            super(errorCode);
        }
    }
}
