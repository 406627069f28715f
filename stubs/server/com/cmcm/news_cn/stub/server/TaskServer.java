package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the task server of the common library (commonlibrary internal.retrofit): the
 * BaseTaskRequest family at https://tasks.example/ and https://api.example/ (bodies XOR-encoded with
 * BaseTaskRequest's XOR_KEY, answers {"status":200,"msg":..,"data":..}), the AuthenticatedRequest family
 * at https://mall.example/ (plain JSON bodies, answers {"code":0,"msg":..,...}) and the promotion match at
 * https://promo.example/. Accounts (by login token, else device token), coins, tasks, sign-ins, red
 * packets and invite codes live in memory and change with the requests; the rules (rewards, limits,
 * the task list, the latest version) come from stubs/server/data/task-server.json.
 */
public final class TaskServer {
    static final int STATUS_OK = 200;
    private static final String TASKS = "tasks.example";
    private static final String API = "api.example";

    final JsonObject rules;
    private final byte[] xorKey = System.getProperty("stub.server.xorKey", "YOUR_XOR_KEY").getBytes(StandardCharsets.UTF_8);
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Long> matchedDevices = new HashMap<>();
    private int nextId = 1;

    /** One user: coins, per-day counters, sign-in days, red packets, invite code and inviter. */
    static final class Account {
        int totalCoin;
        String inviteCode;
        Account inviter;
        int inviteeCount;
        int inviteReward;
        final Map<String, Integer> counters = new HashMap<>();
        final Map<String, Long> lastTimes = new HashMap<>();
        final Set<LocalDate> signIns = new HashSet<>();
        final List<Packet> packets = new ArrayList<>();

        int today(String name) {
            Integer n = counters.get(LocalDate.now() + "|" + name);
            return n == null ? 0 : n;
        }

        int addToday(String name, int delta) {
            int n = today(name) + delta;
            counters.put(LocalDate.now() + "|" + name, n);
            return n;
        }
    }

    static final class Packet {
        int id;
        int type;
        int reward;
        long created;
        boolean opened;
    }

    /** A refusal: the status (or code) and message that the request classes hand to onError. */
    static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private interface Endpoint {
        Object answer(Account account, JsonObject params) throws Refusal;
    }

    TaskServer(JsonObject rules) {
        this.rules = rules;
    }

    static TaskServer create(LocalServer server) throws IOException {
        File file = new File(server.getDataDir(), "task-server.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new TaskServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    void register(LocalServer server) {
        task(server, TASKS, "/v1/api/task/add", this::addTask);
        task(server, TASKS, "/v1/api/task/get", this::getTask);
        // check: the new user's packet (type 3) is already opened, as NewUserPacketManager reads it
        task(server, TASKS, "/v1/api/check/guide",
                (a, p) -> object("check", a.packets.stream().anyMatch(k -> k.type == 3 && k.opened)));
        task(server, TASKS, "/v1/api/duration/add", this::addDuration);
        task(server, TASKS, "/v1/api/red_packet/boom", this::boom);
        task(server, TASKS, "/v1/api/invite/getInfo", this::inviteInfo);
        task(server, TASKS, "/v1/api/invite/setInviter", this::setInviter);
        task(server, API, "/v1/api/check/sign_in", this::signInCalendar);
        task(server, API, "/v1/api/sign_in/add", this::addSignIn);
        task(server, API, "/v1/api/red_packet/createRedPacket", this::createRedPacket);
        task(server, API, "/v1/api/red_packet/getInfo", this::redPacketInfo);
        task(server, API, "/v1/api/version/up", this::versionUp);
        task(server, API, "/v1/api/novel/get_info", this::novelInfo);
        task(server, API, "/v1/api/novel/report", this::reportNovel);
        server.route("mall.example", "/1/api/me", request -> mall(request, this::me));
        server.route("mall.example", "/2/api/task/list", request -> mall(request, this::taskList));
        server.route("promo.example", "/v2/api/6/match", this::match);
    }

    // ---- protocol ----

    private void task(LocalServer server, String host, String path, Endpoint endpoint) {
        server.route(host, path, request -> {
            JsonObject reply = new JsonObject();
            try {
                Object data = call(endpoint, decodeXor(request.body), "login_token");
                if (data instanceof TaskStatusReply) {
                    return LocalServer.Reply.json(((TaskStatusReply) data).reply);
                }
                reply.add("data", LocalServer.GSON.toJsonTree(data));
                reply.addProperty("status", STATUS_OK);
                reply.addProperty("msg", "ok");
            } catch (Refusal r) {
                reply.addProperty("status", r.status);
                reply.addProperty("msg", r.getMessage());
            }
            return LocalServer.Reply.json(reply);
        });
    }

    private LocalServer.Reply mall(LocalServer.Request request, Endpoint endpoint) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject params = parseJson(request.bodyText());
            JsonObject answer = (JsonObject) LocalServer.GSON.toJsonTree(call(endpoint, params, "app_token"));
            for (Map.Entry<String, JsonElement> e : answer.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
        } catch (Refusal r) {
            reply.addProperty("code", r.status);
            reply.addProperty("msg", r.getMessage());
        }
        return LocalServer.Reply.json(reply);
    }

    private synchronized Object call(Endpoint endpoint, JsonObject params, String loginKey) throws Refusal {
        return endpoint.answer(account(params, loginKey), params);
    }

    /** BaseTaskRequest and PromotionMatchRequest XOR every byte of the JSON body with the repeating key. */
    JsonObject decodeXor(byte[] body) throws Refusal {
        byte[] plain = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            plain[i] = (byte) (body[i] ^ xorKey[i % xorKey.length]);
        }
        return parseJson(new String(plain, StandardCharsets.UTF_8));
    }

    private static JsonObject parseJson(String text) throws Refusal {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "body is not a JSON object");
        }
    }

    Account account(JsonObject params, String loginKey) throws Refusal {
        String login = string(params, loginKey);
        String device = string(params, "device_token");
        if (device.isEmpty()) {
            throw new Refusal(401, "device_token is required");
        }
        String key = login.isEmpty() ? "device:" + device : "user:" + login;
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account();
            accounts.put(key, account);
        }
        return account;
    }

    // ---- coins, tasks, red packets ----

    private Object me(Account a, JsonObject p) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total_coin", a.totalCoin);
        info.put("today_coin", a.today("coins"));
        info.put("exchange_rate", rules.get("exchange_rate").getAsString());
        return info;
    }

    void credit(Account a, int coins) {
        a.totalCoin += coins;
        a.addToday("coins", coins);
    }

    private Object taskList(Account a, JsonObject p) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : rules.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            String id = t.get("id").getAsString();
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"id", "title", "desc", "icon", "link", "button_title"}) {
                if (t.has(key)) {
                    item.put(key, t.get(key).getAsString());
                }
            }
            item.put("residual_times", Math.max(0, t.get("daily").getAsInt() - a.today("task:" + id)));
            item.put("time_total", t.get("interval").getAsLong());
            Long last = a.lastTimes.get("task:" + id);
            long wait = last == null ? 0 : t.get("interval").getAsLong() - (now - last);
            item.put("next_do_interval", Math.max(0, wait));
            list.add(item);
        }
        return object("list", list);
    }

    private Object addTask(Account a, JsonObject p) throws Refusal {
        JsonObject news = rules.getAsJsonObject("read_news");
        int taskType = integer(p, "task_type");
        Map<String, Object> data = new LinkedHashMap<>();
        int status;
        if (taskType == news.get("task_type").getAsInt()) {
            String newsId = string(p, "news_id");
            int rule = news.get("rule").getAsInt();
            int packetType = news.get("red_packet_type").getAsInt();
            boolean counted = a.today("news:" + newsId) > 0;
            boolean full = a.today("news") >= rule * packetRule(packetType).get("daily").getAsInt();
            status = counted ? 200008 : full ? 200006 : STATUS_OK;
            if (status == STATUS_OK && integer(p, "time_type") == 2) {
                a.addToday("news:" + newsId, 1);
                a.addToday("news", 1);
                counted = true;
            }
            data.put("task_check", counted ? 1 : 0);
            data.put("task_count", a.today("news"));
            data.put("task_rule", rule);
            data.put("red_packets_num", unopened(a, packetType));
        } else {
            JsonObject t = listTask(String.valueOf(taskType));
            Long last = a.lastTimes.get("task:" + taskType);
            long now = System.currentTimeMillis();
            boolean full = a.today("task:" + taskType) >= t.get("daily").getAsInt();
            boolean early = last != null && now - last < t.get("interval").getAsLong();
            status = full ? 200006 : early ? 200018 : STATUS_OK;
            if (status == STATUS_OK) {
                a.addToday("task:" + taskType, 1);
                a.lastTimes.put("task:" + taskType, now);
            }
            data.put("task_check", status == STATUS_OK ? 1 : 0);
            data.put("task_count", a.today("task:" + taskType));
            data.put("task_rule", t.get("daily").getAsInt());
            data.put("red_packets_num", unopened(a, -1));
        }
        // TaskStatus reads status and msg next to data; the wrapper's are replaced by these
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", status == STATUS_OK ? "ok" : status == 200008 ? "this news is counted already"
                : status == 200006 ? "today's limit is reached" : "too soon after the last one");
        reply.put("data", data);
        return new TaskStatusReply(reply);
    }

    /** addTask answers with its own status at the top level (TaskStatus.parse reads it there). */
    static final class TaskStatusReply {
        final Map<String, Object> reply;

        TaskStatusReply(Map<String, Object> reply) {
            this.reply = reply;
        }
    }

    private JsonObject listTask(String id) throws Refusal {
        for (JsonElement e : rules.getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(400, "no task of type " + id);
    }

    private Object getTask(Account a, JsonObject p) throws Refusal {
        JsonObject news = rules.getAsJsonObject("read_news");
        int rule = news.get("rule").getAsInt();
        int packetType = news.get("red_packet_type").getAsInt();
        int read = a.today("news");
        boolean full = read >= rule * packetRule(packetType).get("daily").getAsInt();
        Map<String, Object> content = new LinkedHashMap<>();
        // the app tells the news task's state by these labels: a packet earned and not yet claimed,
        // all of today's claimed, or more news to read
        boolean claimable = read / rule > createdToday(a, packetType);
        content.put("button_content", claimable ? "未领取" : full ? "已领取" : "去阅读");
        content.put("button_description", unopened(a, packetType) + " red packets to open");
        content.put("task_content", full ? "All of today's red packets are earned"
                : "Read " + (rule - read % rule) + " more news for the next red packet");
        content.put("today_reward", a.today("coins"));
        content.put("task_id", news.get("task_type").getAsInt());
        return content;
    }

    private JsonObject packetRule(int type) throws Refusal {
        JsonObject rule = rules.getAsJsonObject("red_packets").getAsJsonObject(String.valueOf(type));
        if (rule == null) {
            throw new Refusal(400, "no red packet of type " + type);
        }
        return rule;
    }

    private static int unopened(Account a, int type) {
        int n = 0;
        for (Packet packet : a.packets) {
            n += !packet.opened && (type < 0 || packet.type == type) ? 1 : 0;
        }
        return n;
    }

    private static int createdToday(Account a, int type) {
        return a.today("packets:" + type);
    }

    /** Seconds still to wait before a packet of this type, from its last packet or its timer start. */
    private static long secondsToWait(Account a, int type, JsonObject rule) {
        if (!rule.has("interval")) {
            return 0;
        }
        Long since = a.lastTimes.get("packet:" + type);
        if (since == null) {
            return 0;
        }
        long elapsed = (System.currentTimeMillis() - since) / 1000;
        return Math.max(0, rule.get("interval").getAsLong() - elapsed);
    }

    Object createRedPacket(Account a, JsonObject p) throws Refusal {
        int type = integer(p, "red_packet_type");
        JsonObject rule = packetRule(type);
        if (createdToday(a, type) >= rule.get("daily").getAsInt()) {
            throw new Refusal(200023, "today's red packets of this kind are claimed");
        }
        JsonObject news = rules.getAsJsonObject("read_news");
        if (type == news.get("red_packet_type").getAsInt()
                && createdToday(a, type) >= a.today("news") / news.get("rule").getAsInt()) {
            throw new Refusal(200021, "read more news to earn a red packet");
        }
        long wait = secondsToWait(a, type, rule);
        if (wait > 0) {
            throw new Refusal(200022, "the next red packet comes in " + wait + " s");
        }
        if (p.has("end_time") && p.get("end_time").getAsLong() <= p.get("start_time").getAsLong()) {
            throw new Refusal(400, "end_time must follow start_time");
        }
        Packet packet = new Packet();
        packet.id = nextId++;
        packet.type = type;
        packet.reward = rule.get("reward").getAsInt();
        packet.created = System.currentTimeMillis();
        a.packets.add(packet);
        a.addToday("packets:" + type, 1);
        a.lastTimes.put("packet:" + type, packet.created);
        return object("reward", packet.reward);
    }

    Object boom(Account a, JsonObject p) throws Refusal {
        int type = integer(p, "red_packet_type");
        for (Packet packet : a.packets) {
            if (!packet.opened && packet.type == type) {
                packet.opened = true;
                credit(a, packet.reward);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("rp_id", packet.id);
                result.put("reward", packet.reward);
                result.put("total", a.totalCoin);
                return result;
            }
        }
        // the novel's red packets are earned by chapters read (one each rule's count), not created
        JsonObject novel = rules.getAsJsonObject("novel");
        if (type == novel.get("red_packet_type").getAsInt()
                && a.today("chapters") / novel.get("rule").getAsInt() > a.today("novel packets opened")) {
            a.addToday("novel packets opened", 1);
            int reward = packetRule(type).get("reward").getAsInt();
            credit(a, reward);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("rp_id", nextId++);
            result.put("reward", reward);
            result.put("total", a.totalCoin);
            return result;
        }
        throw new Refusal(200024, "no red packet to open");
    }

    private Object redPacketInfo(Account a, JsonObject p) throws Refusal {
        int type = integer(p, "red_packet_type");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("count", createdToday(a, type));
        info.put("is_continue", createdToday(a, type) < packetRule(type).get("daily").getAsInt());
        return info;
    }

    /** The leave-time packet (type 10): its timer starts with the first call; 0 counting, 1 ready, 2 claimed. */
    private Object addDuration(Account a, JsonObject p) throws Refusal {
        int type = 10;
        JsonObject rule = packetRule(type);
        if (!a.lastTimes.containsKey("packet:" + type)) {
            a.lastTimes.put("packet:" + type, System.currentTimeMillis());
        }
        long wait = secondsToWait(a, type, rule);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("duration", rule.get("interval").getAsInt());
        data.put("max_reward", rule.get("reward").getAsInt());
        data.put("red_packet_state", createdToday(a, type) >= rule.get("daily").getAsInt() ? 2 : wait > 0 ? 0 : 1);
        data.put("remaining_time", wait);
        return data;
    }

    // ---- sign-in ----

    private int continuityDays(Account a) {
        LocalDate day = LocalDate.now();
        if (!a.signIns.contains(day)) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (a.signIns.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** Day of the 7-day cycle that today is: 1..7. */
    private int todayIndex(Account a) {
        int continuity = continuityDays(a);
        return a.signIns.contains(LocalDate.now()) ? (continuity - 1) % 7 + 1 : continuity % 7 + 1;
    }

    private Object signInCalendar(Account a, JsonObject p) {
        JsonArray rewards = rules.getAsJsonArray("sign_in_rewards");
        boolean signed = a.signIns.contains(LocalDate.now());
        int today = todayIndex(a);
        List<Map<String, Object>> calendar = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("days", i);
            day.put("reward", rewards.get(i - 1).getAsInt());
            day.put("today", i == today ? 1 : 0);
            day.put("is_today_click", i < today || (i == today && signed));
            calendar.add(day);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tomorrow_reward", rewards.get(today % 7).getAsInt());
        data.put("continuity_days", continuityDays(a));
        data.put("is_sign_in_today", signed);
        data.put("calendar", calendar);
        return data;
    }

    private Object addSignIn(Account a, JsonObject p) throws Refusal {
        if (a.signIns.contains(LocalDate.now())) {
            throw new Refusal(200030, "signed in today already");
        }
        int reward = rules.getAsJsonArray("sign_in_rewards").get(todayIndex(a) - 1).getAsInt();
        a.signIns.add(LocalDate.now());
        credit(a, reward);
        return object("reward", reward);
    }

    // ---- invites ----

    private Account byInviteCode(String code) {
        for (Account account : accounts.values()) {
            if (code.equals(account.inviteCode)) {
                return account;
            }
        }
        return null;
    }

    /** The account's code is the first one it presents that no other account holds. */
    private void claimCode(Account a, String code) {
        if (a.inviteCode == null && !code.isEmpty() && byInviteCode(code) == null) {
            a.inviteCode = code;
        }
    }

    private Object inviteInfo(Account a, JsonObject p) {
        claimCode(a, string(p, "code"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("invitee_count", a.inviteeCount);
        info.put("reward", a.inviteReward);
        return info;
    }

    /** userLogin (LoginServer) hands the user's invite code out: the account of that login token holds it. */
    synchronized void handOutInviteCode(String loginToken, String code) {
        accounts.computeIfAbsent("user:" + loginToken, key -> new Account()).inviteCode = code;
    }

    private Object setInviter(Account a, JsonObject p) throws Refusal {
        claimCode(a, string(p, "code"));
        String inviterCode = string(p, "inviter_code");
        Account inviter = byInviteCode(inviterCode);
        if (a.inviter != null) {
            throw new Refusal(200040, "the inviter is set already");
        }
        if (inviter == null) {
            throw new Refusal(200041, "no such invite code");
        }
        // each sign-in of a user has its account, all holding the user's code
        if (inviterCode.equals(a.inviteCode)) {
            throw new Refusal(200042, "that is your own code");
        }
        JsonObject invite = rules.getAsJsonObject("invite");
        a.inviter = inviter;
        inviter.inviteeCount++;
        inviter.inviteReward += invite.get("inviter_reward").getAsInt();
        credit(inviter, invite.get("inviter_reward").getAsInt());
        int reward = invite.get("invitee_reward").getAsInt();
        credit(a, reward);
        return reward;
    }

    // ---- novel, version, promotion ----

    private Object novelInfo(Account a, JsonObject p) {
        int rule = rules.getAsJsonObject("novel").get("rule").getAsInt();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("red_packet_count", a.today("chapters") / rule - a.today("novel packets opened"));
        info.put("chapter_count", a.today("chapters"));
        info.put("novel_rule", rule);
        return info;
    }

    private Object reportNovel(Account a, JsonObject p) throws Refusal {
        String chapter = string(p, "novel_info") + "|" + string(p, "novel_chapter");
        if (string(p, "novel_chapter").isEmpty()) {
            throw new Refusal(400, "novel_chapter is required");
        }
        if (a.today("chapter:" + chapter) == 0) {
            a.addToday("chapter:" + chapter, 1);
            a.addToday("chapters", 1);
        }
        return novelInfo(a, p);
    }

    private Object versionUp(Account a, JsonObject p) {
        JsonObject latest = rules.getAsJsonObject("version");
        if (integer(p, "apk_version") >= latest.get("version_code").getAsInt()) {
            return object("version", string(p, "apk_version"));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[]{"version", "copy", "uri", "mandatoryUpdate"}) {
            info.put(key, latest.get(key));
        }
        return info;
    }

    private LocalServer.Reply match(LocalServer.Request request) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject params = decodeXor(request.body);
            String device = string(params, "android_id");
            if (device.isEmpty() || request.query.get("sign") == null) {
                throw new Refusal(400, "android_id and sign are required");
            }
            boolean first;
            synchronized (this) {
                first = !matchedDevices.containsKey(device);
                if (first) {
                    matchedDevices.put(device, System.currentTimeMillis());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("channel_id", string(params, "channel_id"));
            data.addProperty("first", first);
            reply.addProperty("status", STATUS_OK);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
        } catch (Refusal r) {
            reply.addProperty("status", r.status);
            reply.addProperty("msg", r.getMessage());
        }
        return LocalServer.Reply.json(reply);
    }

    // ---- coin sync (LoginServer) ----

    /** After a phone sign-in the device's coins move to the signed-in user's account; gives the user's total. */
    synchronized int syncCoins(String deviceToken, String loginToken) {
        Account user = accounts.computeIfAbsent("user:" + loginToken, key -> new Account());
        Account device = accounts.get("device:" + deviceToken);
        if (device != null && device != user) {
            user.totalCoin += device.totalCoin;
            device.totalCoin = 0;
        }
        return user.totalCoin;
    }

    // ---- helpers ----

    private static Map<String, Object> object(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String string(JsonObject params, String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int integer(JsonObject params, String key) {
        try {
            return Integer.parseInt(string(params, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
