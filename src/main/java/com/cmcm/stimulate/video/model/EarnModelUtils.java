/*
 * Body helpers for the coin requests: a repeating-key XOR over raw bytes, and JSON assembly that
 * is handed on to ParamEncoder.
 */
package com.cmcm.stimulate.video.model;

import com.telbenex.common.http.network.ParamEncoder;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Bodies of the coin requests: the reward server's bodies are XOR-encoded with the key the task
 * requests use; the shop server's are JSON with the task's own JSON nested (ParamEncoder).
 */
public final class EarnModelUtils {
    private static final byte[] XOR_KEY = "YOUR_XOR_KEY".getBytes(StandardCharsets.UTF_8);

    private EarnModelUtils() {
    }

    /**
     * Byte i is XORed with key byte i modulo the key length, so running the method twice gives the
     * input back; an empty array yields an empty array.
     */
    public static byte[] encryptionParameter(byte[] plain) {
        byte[] out = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            out[i] = (byte) (plain[i] ^ XOR_KEY[i % XOR_KEY.length]);
        }
        return out;
    }

    public static String createJson(Map<String, Object> params, String key, String json) {
        return ParamEncoder.encode(params, key, json);
    }
}
