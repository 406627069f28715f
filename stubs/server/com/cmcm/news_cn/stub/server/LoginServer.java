/*
 * Every handler is synchronized on the one LoginServer, so the token, code, user and session maps
 * change under a single lock. deviceLogin reuses one sso token per did, and accessToken gives one
 * access token per sso token, whether that token is a device's or a session's. signIn makes a
 * fresh sso token and user access token on every sign-in, so a user can hold several sessions;
 * logout drops one session and its token. userOf looks for an access token whose sso token still
 * has a session, so a device's token never resolves to a user. The constructor throws IOException
 * when the private key file is missing or malformed, which stops ensureStarted.
 */
package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stands in for the login SDK's sign-in server (com.cmcm.cn.loginsdk). On https://xproxy.telbenex.com:
 * <ul>
 * <li>/4/cgi/device_register and device_login take a form body with the device id (did) and its key or
 * sign, and give the device an sso_token ({"ret":1,"data":{..}}; ret 0 when did or key is missing);
 * access_token trades a known sso_token (a device's or a user's) for its access token.</li>
 * <li>/3/cgi/send_code (type=1&amp;name=86 and a mainland mobile number) keeps a fresh 6-digit code for the
 * number; GET /3/cgi/sms?name=.. shows the last code sent to it (the phone's inbox, for runs and tests).
 * /3/cgi/code_login (name, code) takes that code once and signs the number's user in; a wrong code gets
 * ret 10000.</li>
 * <li>/4/cgi/third_login (token, plat) signs in the user of that outside account (WeChat code, phone maker
 * token, ...), creating it the first time; a token that is the RSA encryption (Base64) of a user info
 * (OtherLogin, LoginSDK.loginTTg) is decrypted with the private key data/login_private_key (Base64 PKCS#8;
 * its public key is the app's asset login_public_key) and that user signs in under the info's nickname;
 * /4/cgi/third_bind adds the outside account to the user of the
 * sso_token sent with it; GET /4/cgi/logout?sso_token= ends that session.</li>
 * </ul>
 * A sign-in answers {"ret":1,"data":{"sso_token","sid","extra":{"user_info":{access_token, open_id, nickname,
 * avatar, gender, location}}}}. On https://api.example/v1/api/: deviceRegister and userLogin take the
 * XOR-encoded JSON of LoginRequest (key {@value #LOGIN_XOR_KEY}); deviceRegister answers 200 for a device
 * access token given out here, userLogin gives the signed-in user's nickname, invite code (uniq_code, which
 * TaskServer then takes as an inviter code) and mobile for its login_token.
 * https://sync.example/1/api/coin/sync (JSON app_token, device_token) moves the device's task-server coins
 * to the signed-in user (TaskServer.syncCoins). State lives in memory.
 */
public final class LoginServer {
    private static final String LOGIN_HOST = "xproxy.telbenex.com";
    private static final String LOGIN_XOR_KEY = "XOR_KEY_PLACEHOLDER";

    private static final int WRONG_CODE = 10000;

    private final TaskServer tasks;
    private final PrivateKey loginKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> ssoTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Users by each outside account bound to them ("phone:86..", "13:wechat-code", ...). */
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();

    /** One signed-in user: the outside accounts' first identity, profile and invite code. */
    static final class User {
        String openId;
        String nickname;
        String mobile = "";
        String uniqCode;
    }

    LoginServer(TaskServer tasks, File dataDir) throws IOException {
        this.tasks = tasks;
        byte[] key = Base64.getMimeDecoder().decode(Files.readAllBytes(new File(dataDir, "login_private_key").toPath()));
        try {
            loginKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        } catch (GeneralSecurityException e) {
            throw new IOException("bad data/login_private_key", e);
        }
    }

    void register(LocalServer server) {
        server.route(LOGIN_HOST, "/4/cgi/device_register", request -> deviceLogin(request, "key"));
        server.route(LOGIN_HOST, "/4/cgi/device_login", request -> deviceLogin(request, "sign"));
        server.route(LOGIN_HOST, "/4/cgi/access_token", this::accessToken);
        server.route(LOGIN_HOST, "/3/cgi/send_code", this::sendCode);
        server.route(LOGIN_HOST, "/3/cgi/sms", this::sms);
        server.route(LOGIN_HOST, "/3/cgi/code_login", this::codeLogin);
        server.route(LOGIN_HOST, "/4/cgi/third_login", request -> thirdLogin(request, false));
        server.route(LOGIN_HOST, "/4/cgi/third_bind", request -> thirdLogin(request, true));
        server.route(LOGIN_HOST, "/4/cgi/logout", this::logout);
        server.route("api.example", "/v1/api/deviceRegister", this::registerDevice);
        server.route("api.example", "/v1/api/userLogin", this::userLogin);
        server.route("sync.example", "/1/api/coin/sync", this::syncCoins);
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
        if (sso != null && (ssoTokens.containsValue(sso) || sessions.containsKey(sso))) {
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
        JsonObject params = decodeXor(request.body);
        if (params == null) {
            return LocalServer.Reply.text(400, "body is not a JSON object");
        }
        if (!accessTokens.containsValue(string(params, "device_token"))) {
            return LocalServer.Reply.text(401, "unknown device_token");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", TaskServer.STATUS_OK);
        reply.addProperty("msg", "ok");
        return LocalServer.Reply.json(reply);
    }

    // ---- phone code, outside accounts, logout ----

    private synchronized LocalServer.Reply sendCode(LocalServer.Request request) {
        String name = LocalServer.parseQuery(request.bodyText()).get("name");
        if (name == null || !name.matches("861\\d{10}")) {
            return ret(0);
        }
        smsCodes.put(name, String.format("%06d", random.nextInt(1000000)));
        return ret(1);
    }

    private synchronized LocalServer.Reply sms(LocalServer.Request request) {
        String code = smsCodes.get(request.query.get("name"));
        return code == null ? LocalServer.Reply.text(404, "no code sent to that number") : LocalServer.Reply.text(200, code);
    }

    private synchronized LocalServer.Reply codeLogin(LocalServer.Request request) {
        Map<String, String> form = LocalServer.parseQuery(request.bodyText());
        String name = form.get("name");
        String code = form.get("code");
        if (name == null || code == null || !code.equals(smsCodes.get(name))) {
            return ret(WRONG_CODE);
        }
        smsCodes.remove(name);
        User user = users.get("phone:" + name);
        if (user == null) {
            user = newUser("phone:" + name, "user" + name.substring(name.length() - 4));
            user.mobile = name.substring(2);
        }
        return signIn(user);
    }

    /** A bind adds the outside account to the sso_token's user; a login signs its own user in. */
    private synchronized LocalServer.Reply thirdLogin(LocalServer.Request request, boolean bind) {
        Map<String, String> form = LocalServer.parseQuery(request.bodyText());
        String token = form.get("token");
        String plat = form.get("plat");
        if (token == null || token.isEmpty() || plat == null || plat.isEmpty()) {
            return ret(0);
        }
        String userInfo = decrypt(token);
        String key = plat + ":" + (userInfo != null ? userInfo : token);
        User user = users.get(key);
        if (bind) {
            User owner = sessions.get(form.get("sso_token"));
            if (owner == null || (user != null && user != owner)) {
                return ret(0);
            }
            users.put(key, owner);
            user = owner;
        } else if (user == null) {
            String nickname = userInfo != null ? nicknameOf(userInfo) : "";
            user = newUser(key, !nickname.isEmpty() ? nickname : "plat" + plat + "-" + Integer.toHexString(key.hashCode()));
        }
        return signIn(user);
    }

    private synchronized LocalServer.Reply logout(LocalServer.Request request) {
        String sso = request.query.get("sso_token");
        if (sso == null || sessions.remove(sso) == null) {
            return ret(0);
        }
        accessTokens.remove(sso);
        return ret(1);
    }

    private User newUser(String key, String nickname) {
        User user = new User();
        user.openId = "u" + (users.size() + 1);
        user.nickname = nickname;
        // six digits, no leading 0: InviteActivity hands the code to its page as a bare JS number
        user.uniqCode = String.valueOf(100000 + random.nextInt(900000));
        users.put(key, user);
        return user;
    }

    /** A new session: sso token, sid and access token, with the user's profile. */
    private LocalServer.Reply signIn(User user) {
        String sso = "sso-" + UUID.randomUUID();
        String accessToken = "user-" + UUID.randomUUID();
        sessions.put(sso, user);
        accessTokens.put(sso, accessToken);
        JsonObject info = new JsonObject();
        info.addProperty("access_token", accessToken);
        info.addProperty("open_id", user.openId);
        info.addProperty("nickname", user.nickname);
        info.addProperty("avatar", "");
        info.addProperty("gender", "0");
        info.addProperty("location", "");
        JsonObject extra = new JsonObject();
        extra.add("user_info", info);
        JsonObject data = new JsonObject();
        data.addProperty("sso_token", sso);
        data.addProperty("sid", UUID.randomUUID().toString().replace("-", ""));
        data.add("extra", extra);
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 1);
        reply.add("data", data);
        return LocalServer.Reply.json(reply);
    }

    // ---- app server: user profile, coin sync ----

    private User userOf(String accessToken) {
        for (Map.Entry<String, String> e : accessTokens.entrySet()) {
            if (e.getValue().equals(accessToken) && sessions.containsKey(e.getKey())) {
                return sessions.get(e.getKey());
            }
        }
        return null;
    }

    private synchronized LocalServer.Reply userLogin(LocalServer.Request request) {
        JsonObject params = decodeXor(request.body);
        if (params == null) {
            return LocalServer.Reply.text(400, "body is not a JSON object");
        }
        User user = userOf(string(params, "login_token"));
        if (user == null || !accessTokens.containsValue(string(params, "device_token"))) {
            return LocalServer.Reply.text(401, "unknown login_token or device_token");
        }
        tasks.handOutInviteCode(string(params, "login_token"), user.uniqCode);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", user.nickname);
        data.put("uniq_code", user.uniqCode);
        data.put("mobile", user.mobile);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", TaskServer.STATUS_OK);
        reply.put("data", data);
        return LocalServer.Reply.json(reply);
    }

    private synchronized LocalServer.Reply syncCoins(LocalServer.Request request) {
        JsonObject params;
        try {
            params = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return LocalServer.Reply.text(400, "body is not a JSON object");
        }
        String appToken = string(params, "app_token");
        String device = string(params, "device_token");
        if (userOf(appToken) == null || !accessTokens.containsValue(device)) {
            return LocalServer.Reply.text(401, "unknown app_token or device_token");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("total_coin", tasks.syncCoins(device, appToken));
        return LocalServer.Reply.json(reply);
    }

    // ---- helpers ----

    /**
     * The user info that OtherLogin encrypted with the asset's public key, or null for a token that is no
     * such ciphertext. The login SDK posts its Base64 without URL encoding, so the form's '+' came as ' '.
     */
    private String decrypt(String token) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, loginKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(token.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String nicknameOf(String userInfo) {
        try {
            return string(JsonParser.parseString(userInfo).getAsJsonObject(), "nickname");
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static LocalServer.Reply ret(int ret) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.add("data", new JsonObject());
        return LocalServer.Reply.json(reply);
    }

    /** The JSON that LoginRequest XORs with the repeating key, or null when it is none. */
    private static JsonObject decodeXor(byte[] body) {
        byte[] key = LOGIN_XOR_KEY.getBytes(StandardCharsets.UTF_8);
        byte[] plain = new byte[body.length];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (body[i] ^ key[i % key.length]);
        }
        try {
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject params, String key) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString() : "";
    }
}
