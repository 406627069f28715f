package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the ad SDK's ad server (AdRequestTask): GET http://ad.example/b/?posid=P&n=N answers
 * {"ret":0,"ads":[..]} with up to N ads of stubs/server/data/ads.json that serve position P (an ad
 * with no "posids" serves every position), taking up each position where its last request left off,
 * so that following requests get the next ads; without posid it answers ret 1. The ads keep the
 * file's fields (id, title, desc, pic_url, icon_url, pkg, download_url, des_url, mt_type, priority,
 * ttl). GET http://ad.example/page/ID.html is the page of ad ID (its des_url): its title and text. State
 * (where each position is) lives in memory.
 */
public final class AdServer {
    static final String HOST = "ad.example";
    static final String PATH = "/b/";
    static final String PAGE_PREFIX = "/page/";
    private static final int DEFAULT_COUNT = 10;

    private final List<JsonObject> ads = new ArrayList<>();
    private final Map<String, Integer> next = new HashMap<>();

    void register(LocalServer server) throws IOException {
        File data = new File(server.getDataDir(), "ads.json");
        for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(data.toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray()) {
            ads.add(e.getAsJsonObject());
        }
        server.route(HOST, PATH, this::serve);
        for (JsonObject ad : ads) {
            final JsonObject page = ad;
            server.route(HOST, PAGE_PREFIX + ad.get("id").getAsString() + ".html", request -> page(page));
        }
    }

    /**
     * The ad's own page (its des_url): its title and text.
     */
    private static LocalServer.Reply page(JsonObject ad) {
        String html = "<html><head><title>" + ad.get("title").getAsString() + "</title></head><body><h1>"
                + ad.get("title").getAsString() + "</h1><p>" + ad.get("desc").getAsString() + "</p></body></html>";
        return new LocalServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized LocalServer.Reply serve(LocalServer.Request request) {
        JsonObject reply = new JsonObject();
        String posId = request.query.get("posid");
        if (posId == null || posId.isEmpty()) {
            reply.addProperty("ret", 1);
            reply.addProperty("msg", "posid missing");
            return LocalServer.Reply.json(reply);
        }
        int count = DEFAULT_COUNT;
        try {
            count = Integer.parseInt(request.query.getOrDefault("n", String.valueOf(DEFAULT_COUNT)));
        } catch (NumberFormatException e) {
            // the default count
        }
        List<JsonObject> serving = new ArrayList<>();
        for (JsonObject ad : ads) {
            if (!ad.has("posids") || contains(ad.getAsJsonArray("posids"), posId)) {
                serving.add(ad);
            }
        }
        JsonArray list = new JsonArray();
        int start = next.getOrDefault(posId, 0);
        for (int i = 0; i < Math.min(count, serving.size()); i++) {
            JsonObject ad = serving.get((start + i) % serving.size()).deepCopy();
            ad.remove("posids");
            list.add(ad);
        }
        if (!serving.isEmpty()) {
            next.put(posId, (start + list.size()) % serving.size());
        }
        reply.addProperty("ret", 0);
        reply.add("ads", list);
        return LocalServer.Reply.json(reply);
    }

    private static boolean contains(JsonArray ids, String posId) {
        for (JsonElement id : ids) {
            if (posId.equals(id.getAsString())) {
                return true;
            }
        }
        return false;
    }
}
