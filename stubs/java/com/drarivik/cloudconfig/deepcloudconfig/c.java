/*
 * Stand-in for the cloud-config SDK (not served by any registry). Instead of fetching the config
 * from the SDK's server, it loads the values from a config file: the asset "cloudconfig.json" that
 * the app ships, overlaid by "cloudconfig.json" in the app's files folder when a run has put one
 * there. The file holds sections of keys: {"section": {"key": value}}.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class c {
    public static final String FILE_NAME = "cloudconfig.json";
    public static final int ERROR_READ = 1;

    private static final c INSTANCE = new c();

    private volatile JsonObject values = new JsonObject();

    public static c a() {
        return INSTANCE;
    }

    /**
     * Loads the config, then tells the listener. The descriptor and the three switches only
     * matter to the SDK's server, which this stand-in does not talk to.
     */
    public void a(Context context, boolean b1, boolean b2, boolean b3,
                  com.drarivik.cloudconfig.a.c descriptor, e listener) {
        JsonObject loaded = new JsonObject();
        try {
            merge(loaded, read(context.getAssets().open(FILE_NAME)));
            File override = new File(context.getFilesDir(), FILE_NAME);
            if (override.isFile()) {
                merge(loaded, read(new FileInputStream(override)));
            }
        } catch (IOException | RuntimeException ex) {
            if (listener != null) {
                listener.a(ERROR_READ, String.valueOf(ex.getMessage()));
            }
            return;
        }
        values = loaded;
        if (listener != null) {
            listener.a();
        }
    }

    /** The value of key in section, or null when either is absent. */
    JsonElement value(String section, String key) {
        JsonElement group = values.get(section);
        if (group == null || !group.isJsonObject()) {
            return null;
        }
        JsonElement value = group.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    private static JsonObject read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> section : from.entrySet()) {
            JsonElement existing = into.get(section.getKey());
            if (existing != null && existing.isJsonObject() && section.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> key : section.getValue().getAsJsonObject().entrySet()) {
                    existing.getAsJsonObject().add(key.getKey(), key.getValue());
                }
            } else {
                into.add(section.getKey(), section.getValue());
            }
        }
    }
}
