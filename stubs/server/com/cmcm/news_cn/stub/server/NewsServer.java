package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stands in for the news SDK's server (com.cmcm.onews: NewsApi, the report senders) at
 * https://cn.news-host.example/ and http://test.news-host.example/, serving the articles of
 * data/news/news.json. news/fresh pages a scenario's articles (channel = byte 1 of the scenario, e.g.
 * 0x00020101 is channel 2) by offset: act 1 is the first page (reset), act 3 the page at offset, act 2
 * the articles this uuid has not had yet; news/detail gives the articles of the content ids with their
 * bodies, news/recommend the other articles of the same channel, news/channels and rss/toconf the
 * settings of the file, news/img/ID.png an image for each article. Every answer is {"ret":0, hasmore,
 * upack (the user pack: JSON with the keys a to e), pagetoken, ttl, channel, "data":[...]}.
 * news/report (and https://api.news.example/news/report) keeps each report's fields;
 * news/report/list lists them (?key=value filters).
 */
public final class NewsServer {
    private static final String[] HOSTS = {"cn.news-host.example", "test.news-host.example"};

    private final JsonObject data;
    private final Map<String, Set<String>> delivered = new java.util.HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    private NewsServer(JsonObject data) {
        this.data = data;
    }

    static NewsServer create(LocalServer server) throws IOException {
        File file = new File(server.getDataDir(), "news/news.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new NewsServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    void register(LocalServer server) {
        for (String host : HOSTS) {
            server.route(host, "/news/fresh", this::fresh);
            server.route(host, "/news/detail", this::detail);
            server.route(host, "/news/recommend", this::recommend);
            server.route(host, "/news/channels", request -> reply(data.getAsJsonArray("channels").deepCopy(), false, request));
            server.route(host, "/rss/toconf", request -> {
                JsonObject reply = header(false, request);
                reply.add("data", data.get("toconf"));
                return LocalServer.Reply.json(reply);
            });
            server.route(host, "/news/report", this::report);
            server.route(host, "/news/report/list", request -> LocalServer.Reply.json(list(request.query)));
            for (JsonElement e : data.getAsJsonArray("articles")) {
                String id = e.getAsJsonObject().get("contentid").getAsString();
                server.route(host, "/news/img/" + id + ".png", request -> image(id));
            }
        }
        server.route("api.news.example", "/news/report", this::report);
    }

    private synchronized LocalServer.Reply fresh(LocalServer.Request request) {
        List<JsonObject> all = articles(channel(request.query.get("scenario")));
        int count = intParam(request, "count", 10);
        int offset = intParam(request, "offset", 0);
        String act = request.query.getOrDefault("act", "1");
        Set<String> seen = delivered.computeIfAbsent(request.query.get("uuid") + " " + request.query.get("scenario"),
                k -> new HashSet<>());
        List<JsonObject> page = new ArrayList<>();
        if ("2".equals(act)) {
            for (JsonObject a : all) {
                if (page.size() < count && !seen.contains(a.get("contentid").getAsString())) {
                    page.add(a);
                }
            }
        } else {
            if ("1".equals(act)) {
                offset = 0;
                seen.clear();
            }
            page.addAll(all.subList(Math.min(offset, all.size()), Math.min(offset + count, all.size())));
        }
        for (JsonObject a : page) {
            seen.add(a.get("contentid").getAsString());
        }
        JsonObject reply = header("1".equals(act), request);
        reply.addProperty("hasmore", offset + page.size() < all.size() ? 1 : 0);
        reply.addProperty("pagetoken", String.valueOf(offset + page.size()));
        reply.add("data", toArray(page, false, request));
        return LocalServer.Reply.json(reply);
    }

    private LocalServer.Reply detail(LocalServer.Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : request.query.getOrDefault("contentid", "").split(",")) {
            JsonObject a = article(id);
            if (a != null) {
                found.add(a);
            }
        }
        return reply(toArray(found, true, request), false, request);
    }

    private LocalServer.Reply recommend(LocalServer.Request request) {
        JsonObject origin = article(request.query.getOrDefault("contentid", ""));
        List<JsonObject> related = new ArrayList<>();
        if (origin != null) {
            int count = intParam(request, "count", 10);
            for (JsonObject a : articles(origin.get("channel").getAsInt())) {
                if (related.size() < count && a != origin) {
                    related.add(a);
                }
            }
        }
        return reply(toArray(related, false, request), false, request);
    }

    private synchronized LocalServer.Reply report(LocalServer.Request request) {
        Map<String, String> fields = new java.util.LinkedHashMap<>(request.query);
        String body = request.bodyText();
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            fields.putAll(LocalServer.parseQuery(body));
        }
        fields.put("_host", request.host);
        reports.add(fields);
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        return LocalServer.Reply.json(reply);
    }

    private synchronized List<Map<String, String>> list(Map<String, String> filter) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : reports) {
            if (r.entrySet().containsAll(filter.entrySet())) {
                out.add(r);
            }
        }
        return out;
    }

    private LocalServer.Reply image(String id) throws IOException {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(id) * 0x2f1b37 & 0xffffff;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new LocalServer.Reply(200, "image/png", out.toByteArray());
    }

    private JsonObject header(boolean reset, LocalServer.Request request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("hasmore", 0);
        reply.addProperty("reset", reset ? 1 : 0);
        JsonObject upack = new JsonObject();
        upack.addProperty("a", "base");
        upack.addProperty("b", channel(request.query.get("scenario")));
        upack.addProperty("c", "0");
        upack.addProperty("d", "0");
        upack.addProperty("e", Integer.toHexString((request.query.get("uuid") + request.query.get("scenario")).hashCode()));
        reply.addProperty("upack", upack.toString());
        reply.addProperty("ttl", data.get("ttl").getAsLong());
        reply.addProperty("channel", channel(request.query.get("scenario")));
        return reply;
    }

    private LocalServer.Reply reply(JsonArray items, boolean reset, LocalServer.Request request) {
        JsonObject reply = header(reset, request);
        reply.add("data", items);
        return LocalServer.Reply.json(reply);
    }

    /** Channel = byte 1 of the scenario's hex value; -1 when there is none. */
    private static int channel(String scenario) {
        try {
            return (Integer.decode(scenario) >> 16) & 0xff;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private List<JsonObject> articles(int channel) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("channel").getAsInt() == channel) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject article(String id) {
        for (JsonElement e : data.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("contentid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Feed items leave the body out; every item gets its own image and page URLs on this server. */
    private static JsonArray toArray(List<JsonObject> articles, boolean withBody, LocalServer.Request request) {
        String host = "https://" + request.host + "/";
        JsonArray out = new JsonArray();
        for (JsonObject a : articles) {
            JsonObject item = a.deepCopy();
            String id = a.get("contentid").getAsString();
            String image = host + "news/img/" + id + ".png";
            JsonArray images = new JsonArray();
            images.add(image);
            item.add("images", images);
            item.addProperty("headimage", image);
            item.addProperty("servertime", System.currentTimeMillis() / 1000);
            item.addProperty("url", host + "news/detail?contentid=" + id);
            item.addProperty("originalurl", host + "news/detail?contentid=" + id);
            if (withBody) {
                item.addProperty("body", a.get("body").getAsString().replace("{host}", host));
            } else {
                item.remove("body");
            }
            out.add(item);
        }
        return out;
    }

    private static int intParam(LocalServer.Request request, String key, int fallback) {
        try {
            return Integer.parseInt(request.query.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
