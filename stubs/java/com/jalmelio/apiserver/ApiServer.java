/*
 * Stand-in for the app's API server (the product's own server, not available here): a small working
 * replacement. It reads its videos from data/videos.json, keeps posted danmaku in memory and serves
 * the other files of its data folder (covers, author pages).
 */
package com.jalmelio.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    private static final int PAGE_SIZE = 4;

    private final File dir;
    private final JsonArray videos;

    /** dir holds videos.json (newest first) and the files it names. */
    public ApiServer(File dir) throws IOException {
        this.dir = dir;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dir, "videos.json").toPath()), StandardCharsets.UTF_8)) {
            videos = JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        JsonObject video = path.length == 3 ? find(path[2]) : null;
        JsonObject body = null;
        if (path.length == 2 && path[1].equals("feed")) {
            int page = Integer.parseInt(query.getOrDefault("page", "0"));
            JsonArray list = new JsonArray();
            for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(videos.size(), (page + 1) * PAGE_SIZE); i++) {
                JsonObject item = videos.get(i).getAsJsonObject();
                JsonObject feedItem = new JsonObject();
                feedItem.add("title", item.get("title"));
                feedItem.addProperty("url", base + "video/" + item.get("id").getAsString());
                feedItem.add("cover", cover(base, item));
                list.add(feedItem);
            }
            body = new JsonObject();
            body.add("list", list);
        } else if (video != null && path[1].equals("video")) {
            body = playData(base, video);
        } else if (video != null && path[1].equals("danmaku")) {
            JsonArray danmaku = video.getAsJsonArray("danmaku");
            if (exchange.getRequestMethod().equals("POST")) {
                Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject item = new JsonObject();
                item.addProperty("desc", posted.get("text"));
                item.addProperty("currentTime", Long.parseLong(posted.getOrDefault("time", "0")));
                synchronized (danmaku) {
                    danmaku.add(item);
                }
            }
            body = new JsonObject();
            synchronized (danmaku) {
                body.add("list", danmaku.deepCopy());
            }
        }
        File file = new File(dir, exchange.getRequestURI().getPath());
        if (body != null) {
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } else if (!exchange.getRequestURI().getPath().endsWith("videos.json") && file.isFile()) {
            send(exchange, 200, file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject find(String id) {
        for (JsonElement video : videos) {
            if (video.getAsJsonObject().get("id").getAsString().equals(id)) {
                return video.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject cover(String base, JsonObject video) {
        JsonObject cover = new JsonObject();
        cover.addProperty("url", base + video.get("cover").getAsString());
        cover.add("width", video.get("width"));
        cover.add("height", video.get("height"));
        return cover;
    }

    /** The video's play data, in the shape of the app's PlayPojo. */
    private static JsonObject playData(String base, JsonObject video) {
        String id = video.get("id").getAsString();
        JsonObject author = video.getAsJsonObject("author").deepCopy();
        author.addProperty("url", base + author.get("url").getAsString());
        JsonObject extInfo = new JsonObject();
        extInfo.add("width", video.get("width"));
        extInfo.add("height", video.get("height"));
        JsonObject info = new JsonObject();
        info.add("title", video.get("title"));
        info.addProperty("video", base + video.get("video").getAsString());
        info.add("author", author);
        info.add("cover", cover(base, video));
        info.add("ext_info", extInfo);
        JsonObject danmaku = new JsonObject();
        danmaku.addProperty("get", base + "danmaku/" + id);
        danmaku.addProperty("send", base + "danmaku/" + id);
        JsonObject body = new JsonObject();
        body.add("video", info);
        body.add("danmaku", danmaku);
        return body;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
