package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the login SDK's device sign-in (com.cmcm.cn.loginsdk: LoginSDK.doDeviceLogin). On
 * https://xproxy.telbenex.com/4/cgi/: device_register and device_login take a form body with the
 * device id (did) and its key or sign, and give the device an sso_token ({"ret":1,"data":{..}}; ret 0
 * when did or key is missing); access_token trades a known sso_token for an access token (no
 * data.access_token for an unknown one). https://api.example/v1/api/deviceRegister takes the XOR-encoded
 * JSON of LoginRequest (key {@value #LOGIN_XOR_KEY}) and answers 200 only for an access token given out
 * here. State lives in memory.
 */
public final class LoginServer {
    private static final String LOGIN_HOST = "xproxy.telbenex.com";
    private static final String LOGIN_XOR_KEY = "XOR_KEY_PLACEHOLDER";

    private final Map<String, String> ssoTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();

    void register(LocalServer server) {
        server.route(LOGIN_HOST, "/4/cgi/device_register", request -> deviceLogin(request, "key"));
        server.route(LOGIN_HOST, "/4/cgi/device_login", request -> deviceLogin(request, "sign"));
        server.route(LOGIN_HOST, "/4/cgi/access_token", this::accessToken);
        server.route("api.example", "/v1/api/deviceRegister", this::registerDevice);
    }

    private synchronized LocalServer.Reply deviceLogin(LocalServer.Request request, String proofKey) {
        Map<String, String> form = LocalServer.parseQuery(request.bodyText());
        String did = form.get("did");
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        if (did == null || did.isEmpty() || form.get(proofKey) == null || form.get(proofKey).isEmpty()) {
            reply.addProperty("ret", 0);
        } else {
            String sso = ssoTokens.get(did);
            if (sso == null) {
                sso = "sso-" + UUID.randomUUID();
                ssoTokens.put(did, sso);
            }
            reply.addProperty("ret", 1);
            data.addProperty("sso_token", sso);
        }
        reply.add("data", data);
        return LocalServer.Reply.json(reply);
    }

    private synchronized LocalServer.Reply accessToken(LocalServer.Request request) {
        String sso = LocalServer.parseQuery(request.bodyText()).get("token");
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        if (sso != null && ssoTokens.containsValue(sso)) {
            String token = accessTokens.get(sso);
            if (token == null) {
                token = "device-" + UUID.randomUUID();
                accessTokens.put(sso, token);
            }
            reply.addProperty("ret", 1);
            data.addProperty("access_token", token);
        } else {
            reply.addProperty("ret", 0);
        }
        reply.add("data", data);
        return LocalServer.Reply.json(reply);
    }

    private synchronized LocalServer.Reply registerDevice(LocalServer.Request request) {
        byte[] key = LOGIN_XOR_KEY.getBytes(StandardCharsets.UTF_8);
        byte[] plain = new byte[request.body.length];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (request.body[i] ^ key[i % key.length]);
        }
        String token;
        try {
            JsonObject params = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            token = params.has("device_token") ? params.get("device_token").getAsString() : "";
        } catch (RuntimeException e) {
            return LocalServer.Reply.text(400, "body is not a JSON object");
        }
        if (!accessTokens.containsValue(token)) {
            return LocalServer.Reply.text(401, "unknown device_token");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", TaskServer.STATUS_OK);
        reply.addProperty("msg", "ok");
        return LocalServer.Reply.json(reply);
    }
}
