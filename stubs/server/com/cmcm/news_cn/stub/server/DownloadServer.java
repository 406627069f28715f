package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app-download host of ads and gift pages: http://app.example/download/PACKAGE.apk
 * serves, for each app listed in stubs/server/data/downloads.json (package, name, version, versionCode,
 * size), an APK-named zip built from that entry: a manifest text with the package, name and version,
 * and a payload of the given size (seeded by the package name, so each download is the same file).
 * GET /download/count?package=P answers how many times P was served.
 */
public final class DownloadServer {
    static final String HOST = "app.example";
    static final String PREFIX = "/download/";

    private final Map<String, Integer> served = new ConcurrentHashMap<>();

    void register(LocalServer server) throws IOException {
        File data = new File(server.getDataDir(), "downloads.json");
        JsonArray apps = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : apps) {
            final JsonObject app = e.getAsJsonObject();
            final String pkg = app.get("package").getAsString();
            server.route(HOST, PREFIX + pkg + ".apk", request -> serve(app));
        }
        server.route(HOST, PREFIX + "count", request -> LocalServer.Reply.text(200,
                String.valueOf(served.getOrDefault(String.valueOf(request.query.get("package")), 0))));
    }

    private LocalServer.Reply serve(JsonObject app) throws IOException {
        String pkg = app.get("package").getAsString();
        served.merge(pkg, 1, Integer::sum);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.txt"));
            zip.write(("package=" + pkg + "\nname=" + app.get("name").getAsString() + "\nversionName="
                    + app.get("version").getAsString() + "\nversionCode=" + app.get("versionCode").getAsInt() + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] payload = new byte[app.get("size").getAsInt()];
            new Random(pkg.hashCode()).nextBytes(payload);
            ZipEntry entry = new ZipEntry("assets/payload.bin");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(payload.length);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(payload);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(payload);
            zip.closeEntry();
        }
        return new LocalServer.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }
}
