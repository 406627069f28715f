package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the video servers of com.cmcm.toupai and com.cm.gags, from the videos in
 * stubs/server/data/video/videos.json:
 * - POST http://api.video.example/video/list (form: act, count, offset): a page of videos as
 *   ChannelVideoInfoResponse {ret, data, upack, offset, more}; act "1" and "3" start at the top, "2" goes on
 *   from offset; GET /video/list/count answers how many pages it has served;
 * - POST http://api.videoapp.example/video/detail (form: vid): that video as the one item of data;
 * - GET http://api.video.example/q?vid=..&sign=..: {"ret":0,"data":{"play_url":..}} for a video with a stream,
 *   ret 1 for an unknown video or one without a stream, ret 2 without a sign;
 * - POST http://api.videoapp.example/video/report (form: data, a JSON array of report rows): keeps the rows;
 *   GET /video/report/list lists them, filtered by any query parameters (each must equal the row's value).
 * The play_url of a video is server-side data and stays out of the list and detail answers.
 */
public final class VideoServer {
    private static final String LIST_HOST = "api.video.example";
    private static final String APP_HOST = "api.videoapp.example";

    private final List<JsonObject> videos = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private volatile int pages;

    static VideoServer create(LocalServer server) throws IOException {
        File file = new File(server.getDataDir(), "video/videos.json");
        VideoServer videoServer = new VideoServer();
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("videos")) {
                videoServer.videos.add(e.getAsJsonObject());
            }
        }
        return videoServer;
    }

    void register(LocalServer server) {
        server.route(LIST_HOST, "/video/list", this::list);
        server.route(LIST_HOST, "/video/list/count", request -> LocalServer.Reply.text(200, String.valueOf(pages)));
        server.route(APP_HOST, "/video/detail", this::detail);
        server.route(LIST_HOST, "/q", this::query);
        server.route(APP_HOST, "/video/report", this::report);
        server.route(APP_HOST, "/video/report/list", this::reportList);
    }

    private static Map<String, String> form(LocalServer.Request request) {
        Map<String, String> params = new LinkedHashMap<>(request.query);
        params.putAll(LocalServer.parseQuery(request.bodyText()));
        return params;
    }

    private static JsonObject answer(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", String.valueOf(ret));
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject item(JsonObject video) {
        JsonObject copy = video.deepCopy();
        copy.remove("play_url");
        return copy;
    }

    private JsonObject find(String vid) {
        for (JsonObject video : videos) {
            if (video.get("vid").getAsString().equals(vid)) {
                return video;
            }
        }
        return null;
    }

    private synchronized LocalServer.Reply list(LocalServer.Request request) {
        Map<String, String> form = form(request);
        int count = parseInt(form.get("count"), 10);
        int start = "2".equals(form.get("act")) ? parseInt(form.get("offset"), 0) : 0;
        JsonArray data = new JsonArray();
        for (int i = start; i < videos.size() && data.size() < count; i++) {
            data.add(item(videos.get(i)));
        }
        int next = start + data.size();
        JsonObject o = answer(0, "ok");
        o.add("data", data);
        o.addProperty("upack", "up-" + (++pages));
        o.addProperty("offset", String.valueOf(next));
        o.addProperty("more", next < videos.size() ? "1" : "0");
        return LocalServer.Reply.json(o);
    }

    private synchronized LocalServer.Reply detail(LocalServer.Request request) {
        JsonObject video = find(form(request).get("vid"));
        if (video == null) {
            return LocalServer.Reply.json(answer(1, "no such video"));
        }
        JsonObject o = answer(0, "ok");
        JsonArray data = new JsonArray();
        data.add(item(video));
        o.add("data", data);
        o.addProperty("upack", "up-detail-" + video.get("vid").getAsString());
        return LocalServer.Reply.json(o);
    }

    private synchronized LocalServer.Reply query(LocalServer.Request request) {
        JsonObject o = new JsonObject();
        if (request.query.get("sign") == null || request.query.get("sign").isEmpty()) {
            o.addProperty("ret", 2);
            return LocalServer.Reply.json(o);
        }
        JsonObject video = find(request.query.get("vid"));
        String playUrl = video == null ? "" : video.get("play_url").getAsString();
        if (playUrl.isEmpty()) {
            o.addProperty("ret", 1);
            return LocalServer.Reply.json(o);
        }
        o.addProperty("ret", 0);
        JsonObject data = new JsonObject();
        data.addProperty("play_url", playUrl);
        o.add("data", data);
        return LocalServer.Reply.json(o);
    }

    private synchronized LocalServer.Reply report(LocalServer.Request request) {
        String rows = form(request).get("data");
        try {
            JsonArray array = JsonParser.parseString(rows == null ? "" : rows).getAsJsonArray();
            for (JsonElement row : array) {
                reports.add(row.getAsJsonObject());
            }
            return LocalServer.Reply.json(answer(0, "ok"));
        } catch (JsonParseException | IllegalStateException e) {
            return LocalServer.Reply.json(answer(1, "bad report rows"));
        }
    }

    private synchronized LocalServer.Reply reportList(LocalServer.Request request) {
        JsonArray out = new JsonArray();
        for (JsonObject row : reports) {
            boolean match = true;
            for (Map.Entry<String, String> e : request.query.entrySet()) {
                JsonElement value = row.get(e.getKey());
                match &= value != null && !value.isJsonNull() && value.getAsString().equals(e.getValue());
            }
            if (match) {
                out.add(row);
            }
        }
        return LocalServer.Reply.json(out);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
