package com.cmcm.news_cn.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The task server keeps sign-ins and coins per account: a sign-in pays the calendar's reward for
 * today once, and the mall's coin count shows it.
 */
public class TaskServerTest {
    private final String device = "device-" + System.nanoTime();

    @Test
    public void signInPaysTodaysRewardOnceAndCountsCoins() throws Exception {
        LocalServer.ensureStarted();
        JsonObject calendar = post("https://api.example/v1/api/check/sign_in", true).getAsJsonObject("data");
        int reward = calendar.getAsJsonArray("calendar").get(0).getAsJsonObject().get("reward").getAsInt();
        assertEquals(1, calendar.getAsJsonArray("calendar").get(0).getAsJsonObject().get("today").getAsInt());

        JsonObject first = post("https://api.example/v1/api/sign_in/add", true);
        JsonObject second = post("https://api.example/v1/api/sign_in/add", true);
        JsonObject me = post("https://mall.example/1/api/me", false);

        assertEquals(reward, first.getAsJsonObject("data").get("reward").getAsInt());
        assertTrue(second.get("status").getAsInt() != 200);
        assertEquals(0, me.get("code").getAsInt());
        assertEquals(reward, me.get("total_coin").getAsInt());
        JsonObject after = post("https://api.example/v1/api/check/sign_in", true).getAsJsonObject("data");
        assertEquals(1, after.get("continuity_days").getAsInt());
        assertTrue(after.get("is_sign_in_today").getAsBoolean());
    }

    /** Posts the common parameters the way BaseTaskRequest (XOR-encoded) or AuthenticatedRequest sends them. */
    private JsonObject post(String url, boolean xor) throws Exception {
        byte[] body = ("{\"device_token\":\"" + device + "\",\"apk_version\":\"1\"}").getBytes(StandardCharsets.UTF_8);
        byte[] key = "YOUR_XOR_KEY".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; xor && i < body.length; i++) {
            body[i] ^= key[i % key.length];
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        return JsonParser.parseString(new String(LocalServer.readAll(conn.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
