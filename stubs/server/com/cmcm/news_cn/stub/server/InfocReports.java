/*
 * Each non-empty upload becomes one map of time, host, method, query, content type and decoded
 * body, appended under the list's lock; list walks the same list under that lock, so reports keep
 * arrival order and none is ever removed. A body is decoded as a form only by its content type,
 * then as JSON if it opens with a brace or bracket and parses. It is kept as text unless UTF-8
 * decoding produced a replacement character or a NUL.
 */
package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the data-reporting (infoc) server that com.cm.base.infoc uploads to. The code names no
 * host for it (InfocConfig's endpoint is set at run time as "PUBLIC&uptime=T"), so the upload path
 * {@value #UPLOAD_PATH} answers on every stand-in host; https://report.example/c/ is the one to use.
 * A GET or POST stores one report: its query parameters, and its body decoded as far as its format
 * makes plain (form fields, JSON, text, else base64). The reply is ServerResult's format
 * "[common]\r\nresult=N\r\ntime=T": result 1 when something was reported, 0 for an empty request;
 * T is the server's time in seconds. The reward-video and gift ad reports (RcvReport's forms to
 * https://report.example{@value #AD_REPORT_PATH}) are stored the same way. GET {@value #LIST_PATH}
 * lists the stored reports as JSON, filtered by any query parameters given (each must equal the
 * report's query or form value).
 */
public final class InfocReports {
    static final String UPLOAD_PATH = "/c/";
    static final String LIST_PATH = "/c/list";
    static final String AD_REPORT_PATH = "/rp/";

    private static final InfocReports INSTANCE = new InfocReports();

    private final List<Map<String, Object>> reports = new ArrayList<>();

    public static InfocReports getInstance() {
        return INSTANCE;
    }

    void register(LocalServer server) {
        server.route("*", UPLOAD_PATH, this::upload);
        server.route("report.example", AD_REPORT_PATH, this::upload);
        server.route("*", LIST_PATH, request -> LocalServer.Reply.json(list(request.query)));
    }

    private LocalServer.Reply upload(LocalServer.Request request) {
        long now = System.currentTimeMillis() / 1000;
        boolean empty = request.query.isEmpty() && request.body.length == 0;
        if (!empty) {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("time", now);
            report.put("host", request.host);
            report.put("method", request.method);
            report.put("query", request.query);
            String type = request.header("Content-Type");
            report.put("content_type", type);
            report.put("body", decodeBody(type, request.body));
            synchronized (reports) {
                reports.add(report);
            }
        }
        String reply = "[common]\r\nresult=" + (empty ? 0 : 1) + "\r\ntime=" + now;
        return new LocalServer.Reply(200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static Object decodeBody(String type, byte[] body) {
        if (body.length == 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            return LocalServer.parseQuery(text);
        }
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                return JsonParser.parseString(text);
            } catch (JsonParseException e) {
                // not JSON after all: kept as text below
            }
        }
        if (!text.contains("\uFFFD") && text.indexOf('\0') < 0) {
            return text;
        }
        return "base64:" + Base64.getEncoder().encodeToString(body);
    }

    /**
     * The stored reports whose query parameters or form fields hold every given key/value.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(Map<String, String> filter) {
        List<Map<String, Object>> result = new ArrayList<>();
        synchronized (reports) {
            for (Map<String, Object> report : reports) {
                Map<String, String> query = (Map<String, String>) report.get("query");
                Object body = report.get("body");
                boolean match = true;
                for (Map.Entry<String, String> e : filter.entrySet()) {
                    String value = query.get(e.getKey());
                    if (value == null && body instanceof Map) {
                        value = ((Map<String, String>) body).get(e.getKey());
                    }
                    if (value == null && body instanceof JsonElement && ((JsonElement) body).isJsonObject()) {
                        JsonElement field = ((JsonElement) body).getAsJsonObject().get(e.getKey());
                        value = field == null || !field.isJsonPrimitive() ? null : field.getAsString();
                    }
                    match &= e.getValue().equals(value);
                }
                if (match) {
                    result.add(report);
                }
            }
        }
        return result;
    }
}
