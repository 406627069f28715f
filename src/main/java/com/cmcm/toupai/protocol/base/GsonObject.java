/*
 * Parses JSON text into the requested class through one Gson instance that is built once and
 * shared by every caller.
 */
package com.cmcm.toupai.protocol.base;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The shared Gson of the video protocol.
 */
public class GsonObject {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) throws JsonSyntaxException {
        return GSON.fromJson(json, type);
    }
}
