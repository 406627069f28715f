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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the novel reader's server (https://api.reader.example/v2/sdk/..., com.dordetra.sdk BookApi):
 * the recommend feed (choices/{key}), book detail and advice, chapter lists and texts, the store's type lists
 * (type/boy|girl?q=category), the ranks (ranks/{click,finish,follows,word,fresh}, click also by year, month
 * and week) and the shelf sync (POST bookshelves). The books, their chapters and the feed come from
 * stubs/server/data/novel/books.json. Answers are {"code":0,"message":..,"model":..}.
 */
public final class NovelServer {
    static final String HOST = "api.reader.example";
    private static final String SDK = "/v2/sdk";

    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, JsonObject> chapters = new LinkedHashMap<>();
    private final JsonObject choices;

    NovelServer(File dataDir) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dataDir, "novel/books.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            books.put(book.get("id").getAsString(), book);
            int sn = 1;
            for (JsonElement c : book.getAsJsonArray("chapters")) {
                JsonObject chapter = c.getAsJsonObject();
                chapter.addProperty("sn", sn++);
                chapter.addProperty("book_id", book.get("id").getAsString());
                chapters.put(chapter.get("id").getAsString(), chapter);
            }
        }
        choices = data.getAsJsonObject("choices");
    }

    void register(LocalServer server) {
        for (String key : choices.keySet()) {
            server.route(HOST, SDK + "/choices/" + key, request -> ok(feed(key)));
        }
        for (String id : books.keySet()) {
            server.route(HOST, SDK + "/books/" + id, request -> ok(bookJson(books.get(id))));
            server.route(HOST, SDK + "/books/" + id + "/advice", request -> ok(advice(id)));
            server.route(HOST, SDK + "/books/" + id + "/chapters", request -> ok(catalog(id, intParam(request, "start", 1))));
        }
        for (String id : chapters.keySet()) {
            server.route(HOST, SDK + "/books/chapters/" + id, request -> ok(chapterJson(chapters.get(id), true)));
        }
        for (String channel : new String[]{"boy", "girl"}) {
            server.route(HOST, SDK + "/type/" + channel, request -> ok(page(request, typeList(channel, request.query.get("q")))));
        }
        for (String rank : new String[]{"click", "finish", "follows", "word", "fresh"}) {
            server.route(HOST, SDK + "/ranks/" + rank, request -> ok(page(request, rank(rank, null))));
        }
        for (String period : new String[]{"year", "month", "week"}) {
            server.route(HOST, SDK + "/ranks/click/" + period, request -> ok(page(request, rank("click", period))));
        }
        server.route(HOST, SDK + "/bookshelves", this::bookshelves);
    }

    private static LocalServer.Reply ok(Object model) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "");
        reply.add("model", LocalServer.GSON.toJsonTree(model));
        return LocalServer.Reply.json(reply);
    }

    private static int intParam(LocalServer.Request request, String name, int fallback) {
        String value = request.query.get(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A book as the app reads it: its fields, with the latest chapter (no text) and no chapter list. */
    private JsonObject bookJson(JsonObject book) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, JsonElement> e : book.entrySet()) {
            if (!e.getKey().equals("chapters") && !e.getKey().equals("clicks") && !e.getKey().equals("fresh")) {
                json.add(e.getKey(), e.getValue());
            }
        }
        JsonArray list = book.getAsJsonArray("chapters");
        json.add("chapter", chapterJson(list.get(list.size() - 1).getAsJsonObject(), false));
        return json;
    }

    private static JsonObject chapterJson(JsonObject chapter, boolean withText) {
        JsonObject json = new JsonObject();
        json.add("id", chapter.get("id"));
        json.add("sn", chapter.get("sn"));
        json.add("name", chapter.get("name"));
        json.addProperty("status", "enable");
        json.addProperty("word_count", chapter.get("content").getAsString().length());
        if (withText) {
            json.add("content", chapter.get("content"));
        }
        return json;
    }

    private JsonObject feed(String key) {
        JsonArray sections = new JsonArray();
        for (JsonElement e : choices.getAsJsonArray(key)) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            if (section.has("books")) {
                JsonArray list = new JsonArray();
                for (JsonElement id : section.remove("books").getAsJsonArray()) {
                    list.add(bookJson(books.get(id.getAsString())));
                }
                section.add("bookList", list);
            }
            sections.add(section);
        }
        JsonObject model = new JsonObject();
        model.add("data", sections);
        return model;
    }

    /** The other books of the book's category, then the rest. */
    private List<JsonObject> advice(String id) {
        String category = books.get(id).get("category").getAsString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : books.values()) {
            if (!book.get("id").getAsString().equals(id)) {
                list.add(book);
            }
        }
        list.sort(Comparator.comparing((JsonObject b) -> !b.get("category").getAsString().equals(category)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject book : list) {
            out.add(bookJson(book));
        }
        return out;
    }

    /** The book's chapters from serial number start on (no text). */
    private List<JsonObject> catalog(String id, int start) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : books.get(id).getAsJsonArray("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (chapter.get("sn").getAsInt() >= start) {
                list.add(chapterJson(chapter, false));
            }
        }
        return list;
    }

    private List<JsonObject> typeList(String channel, String category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : books.values()) {
            if (book.get("channel").getAsString().equals(channel)
                    && (category == null || book.get("category").getAsString().equals(category))) {
                list.add(book);
            }
        }
        return list;
    }

    /** Books ordered by the rank's measure; "finish" keeps the finished ones only. */
    private List<JsonObject> rank(String rank, String period) {
        List<JsonObject> list = new ArrayList<>(books.values());
        Comparator<JsonObject> order;
        switch (rank) {
            case "click":
                order = Comparator.comparingLong(b -> -(period == null ? b.get("click_count").getAsLong()
                        : b.getAsJsonObject("clicks").get(period).getAsLong()));
                break;
            case "finish":
                list.removeIf(b -> !"finish".equals(b.get("attribute").getAsString()));
                order = Comparator.comparingLong(b -> -b.get("click_count").getAsLong());
                break;
            case "follows":
                order = Comparator.comparingLong(b -> -b.get("follow_count").getAsLong());
                break;
            case "word":
                order = Comparator.comparingLong(b -> -b.get("word_count").getAsLong());
                break;
            default:
                order = Comparator.comparingInt(b -> b.get("fresh").getAsInt());
                break;
        }
        list.sort(order);
        return list;
    }

    /** One page (page from 1, limit per page) of the list, as the app reads books. */
    private List<JsonObject> page(LocalServer.Request request, List<JsonObject> list) {
        int page = Math.max(1, intParam(request, "page", 1));
        int limit = Math.max(1, intParam(request, "limit", 20));
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) {
            out.add(bookJson(list.get(i)));
        }
        return out;
    }

    /** POST [{"id":..,"sn":..}]: the current state of each known book on the caller's shelf. */
    private LocalServer.Reply bookshelves(LocalServer.Request request) {
        if (!"POST".equals(request.method)) {
            return LocalServer.Reply.text(405, "POST the shelf's books");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(request.bodyText()).getAsJsonArray()) {
            JsonObject book = books.get(e.getAsJsonObject().get("id").getAsString());
            if (book != null) {
                out.add(bookJson(book));
            }
        }
        return ok(out);
    }
}
