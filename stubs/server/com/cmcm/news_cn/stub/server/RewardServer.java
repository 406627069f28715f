package com.cmcm.news_cn.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the reward servers of com.cmcm.stimulate, on the coins that TaskServer keeps per account
 * (by login token, else device token):
 * - https://reward.example/1/api/red_packet/{open,create}: XOR-encoded JSON (EarnModelUtils), opens a red
 *   packet that reading news earned (types 1, 12) or creates and opens one of the other types;
 * - https://shop.example/1/api/task/{apply,add_coin,double_coin}: a reward-video task gets a uuid, adds its
 *   coins once, and doubles them once;
 * - https://coinmall.example/1/api/fly_knife/{start,add_coin}: the knife game's round and its coins by score;
 * - https://shop.example/1/api/bigwheel/add_points: one turn of the wheel (its page's own call);
 * - https://api.example/1/api/withdraw/{entry,do_wx,list}: balance and amounts, a WeChat withdrawal, records;
 * - https://api.example/1/api/feedback: keeps the feedback text and contact;
 * - https://api.example/1/api/down_app/list, /2/api/down_app/report/qys/, /1/api/down_app/reward: the
 *   download-app gift: the apps of data/downloads.json that the device has not installed, the page's
 *   reports of each app's progress (status 1 shown .. 5 installed), and the gift of an app reported
 *   installed, paid once;
 * - https://shop.example/h5/*: the wheel, knife game and gift pages, and https://app.example/h5/read/v1/*
 *   the invite and share pages (data/h5).
 * Replies of the first three families: {"data":{..}} on success, {"code":n,"message":..} on refusal;
 * withdraw and feedback reply {"code":0,"msg":..,"data":..} or a negative code.
 * Rules come from data/reward-server.json and task-server.json.
 */
public final class RewardServer {
    private final TaskServer tasks;
    private final JsonObject rules;
    private final File pages;
    private final Map<String, Round> rounds = new HashMap<>();
    private final Map<TaskServer.Account, List<Map<String, Object>>> withdrawals = new HashMap<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private final JsonArray giftApps;
    /** Per account, the gift apps offered to it and the statuses reported for each (a bit each; -1 paid). */
    private final Map<TaskServer.Account, Map<String, Integer>> gifts = new HashMap<>();

    /** A knife round or video task: its uuid belongs to one account and pays once. */
    private static final class Round {
        TaskServer.Account account;
        int task;
        int coin;
        boolean paid;
        boolean doubled;
    }

    private interface Endpoint {
        Object answer(TaskServer.Account account, JsonObject params) throws TaskServer.Refusal;
    }

    private RewardServer(TaskServer tasks, JsonObject rules, File pages, JsonArray giftApps) {
        this.tasks = tasks;
        this.rules = rules;
        this.pages = pages;
        this.giftApps = giftApps;
    }

    static RewardServer create(LocalServer server, TaskServer tasks) throws IOException {
        File file = new File(server.getDataDir(), "reward-server.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            byte[] apps = Files.readAllBytes(new File(server.getDataDir(), "downloads.json").toPath());
            return new RewardServer(tasks, JsonParser.parseReader(reader).getAsJsonObject(), new File(server.getDataDir(), "h5"),
                    JsonParser.parseString(new String(apps, StandardCharsets.UTF_8)).getAsJsonArray());
        }
    }

    void register(LocalServer server) {
        server.route("reward.example", "/1/api/red_packet/open", r -> coins(r, true, "login_token", tasks::boom));
        server.route("reward.example", "/1/api/red_packet/create", r -> coins(r, true, "login_token", this::createPacket));
        server.route("shop.example", "/1/api/task/apply", r -> coins(r, false, "app_token", this::applyTask));
        server.route("shop.example", "/1/api/task/add_coin", r -> coins(r, false, "app_token", this::addTaskCoin));
        server.route("shop.example", "/1/api/task/double_coin", r -> coins(r, false, "app_token", this::doubleCoin));
        server.route("shop.example", "/1/api/bigwheel/add_points", r -> coins(r, false, "app_token", this::wheel));
        server.route("coinmall.example", "/1/api/fly_knife/start", r -> coins(r, false, "app_token", this::knifeStart));
        server.route("coinmall.example", "/1/api/fly_knife/add_coin", r -> coins(r, false, "app_token", this::knifeAddCoin));
        server.route("api.example", "/1/api/withdraw/entry", r -> anum(r, this::withdrawEntry));
        server.route("api.example", "/1/api/withdraw/do_wx", r -> anum(r, this::withdraw));
        server.route("api.example", "/1/api/withdraw/list", r -> anum(r, this::withdrawList));
        server.route("api.example", "/1/api/feedback", this::feedback);
        server.route("shop.example", "/h5/bigwheel/v1/html/index.html", r -> page("bigwheel.html"));
        server.route("shop.example", "/h5/knife/index.html", r -> page("knife.html"));
        server.route("api.example", "/1/api/down_app/list", r -> anum(r, this::giftList));
        server.route("api.example", "/2/api/down_app/report/qys/", r -> anum(r, this::giftReport));
        server.route("api.example", "/1/api/down_app/reward", r -> anum(r, this::giftReward));
        server.route("shop.example", "/h5/gift/index.html", r -> page("gift.html"));
        server.route("app.example", "/h5/read/v1/invite.html", r -> page("invite.html"));
        server.route("app.example", "/h5/read/v1/share.html", r -> page("share.html"));
    }

    // ---- protocol ----

    private LocalServer.Reply coins(LocalServer.Request request, boolean xor, String loginKey, Endpoint endpoint) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject params = xor ? tasks.decodeXor(request.body) : json(request.bodyText());
            Object data;
            synchronized (tasks) {
                data = endpoint.answer(tasks.account(params, loginKey), params);
            }
            reply.add("data", LocalServer.GSON.toJsonTree(data));
        } catch (TaskServer.Refusal r) {
            reply.addProperty("code", r.status);
            reply.addProperty("message", r.getMessage());
        }
        return LocalServer.Reply.json(reply);
    }

    private LocalServer.Reply anum(LocalServer.Request request, Endpoint endpoint) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject params = json(request.bodyText());
            Object data;
            synchronized (tasks) {
                data = endpoint.answer(tasks.account(params, "login_token"), params);
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", LocalServer.GSON.toJsonTree(data));
        } catch (TaskServer.Refusal r) {
            reply.addProperty("code", r.status);
            reply.addProperty("msg", r.getMessage());
        }
        return LocalServer.Reply.json(reply);
    }

    private static JsonObject json(String text) throws TaskServer.Refusal {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new TaskServer.Refusal(400, "body is not a JSON object");
        }
    }

    /** The task's own JSON that the client nests under task_info or extra_task_info. */
    private static JsonObject taskInfo(JsonObject params) throws TaskServer.Refusal {
        for (String key : new String[]{"task_info", "extra_task_info"}) {
            JsonElement e = params.get(key);
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
            if (e != null && e.isJsonPrimitive()) {
                return json(e.getAsString());
            }
        }
        throw new TaskServer.Refusal(400, "task_info is required");
    }

    // ---- red packets ----

    private Object createPacket(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        tasks.createRedPacket(a, p);
        return open(a, p);
    }

    private Object open(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        @SuppressWarnings("unchecked")
        Map<String, Object> boom = (Map<String, Object>) tasks.boom(a, p);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("coin", boom.get("reward"));
        bean.put("totalCoin", boom.get("total"));
        bean.put("packageId", boom.get("rp_id"));
        return bean;
    }

    // ---- reward-video tasks ----

    private Object applyTask(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        JsonObject info = taskInfo(p);
        int coin = rules.getAsJsonObject("video_task").get("coin").getAsInt();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", 0);
        bean.put("uuid", newRound(a, info, coin));
        bean.put("coin", String.valueOf(coin));
        bean.put("total_coin", String.valueOf(a.totalCoin));
        return bean;
    }

    private Object addTaskCoin(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        Round round = round(a, taskInfo(p));
        Map<String, Object> bean = new LinkedHashMap<>();
        if (round.paid) {
            bean.put("code", -2);
            bean.put("msg", "this reward is already paid");
        } else {
            round.paid = true;
            tasks.credit(a, round.coin);
            bean.put("code", 0);
        }
        bean.put("coin", String.valueOf(round.coin));
        bean.put("total_coin", String.valueOf(a.totalCoin));
        return bean;
    }

    private Object doubleCoin(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        Round round = round(a, taskInfo(p));
        if (!round.paid || round.doubled) {
            throw new TaskServer.Refusal(-3, round.doubled ? "already doubled" : "the reward is not paid yet");
        }
        round.doubled = true;
        int extra = rules.getAsJsonObject("video_task").get("double").getAsInt();
        tasks.credit(a, extra);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("coin", String.valueOf(extra));
        return bean;
    }

    private String newRound(TaskServer.Account a, JsonObject info, int coin) {
        Round round = new Round();
        round.account = a;
        round.task = info.has("task_conf_id") ? info.get("task_conf_id").getAsInt() : 0;
        round.coin = coin;
        String uuid = UUID.randomUUID().toString();
        rounds.put(uuid, round);
        return uuid;
    }

    private Round round(TaskServer.Account a, JsonObject info) throws TaskServer.Refusal {
        Round round = rounds.get(info.has("uuid") ? info.get("uuid").getAsString() : "");
        if (round == null || round.account != a) {
            throw new TaskServer.Refusal(-1, "unknown uuid");
        }
        return round;
    }

    // ---- knife game and wheel ----

    private Object knifeStart(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        JsonObject info = taskInfo(p);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", 0);
        bean.put("msg", "ok");
        bean.put("uuid", newRound(a, info, 0));
        return bean;
    }

    /** Coins of the highest stage the score reaches; the next stage's score and coins. */
    private Object knifeAddCoin(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        JsonObject info = taskInfo(p);
        Round round = round(a, info);
        int score = info.has("score") ? info.get("score").getAsInt() : 0;
        Map<String, Object> bean = new LinkedHashMap<>();
        if (round.paid) {
            bean.put("code", -2);
            bean.put("msg", "this round is already paid");
            return bean;
        }
        JsonArray stages = rules.getAsJsonObject("knife_game").getAsJsonArray("stages");
        int stage = 0;
        int coin = 0;
        for (JsonElement e : stages) {
            if (score >= e.getAsJsonObject().get("score").getAsInt()) {
                stage++;
                coin = e.getAsJsonObject().get("coin").getAsInt();
            }
        }
        round.paid = true;
        tasks.credit(a, coin);
        JsonObject next = stage < stages.size() ? stages.get(stage).getAsJsonObject() : null;
        bean.put("code", 0);
        bean.put("msg", "ok");
        bean.put("coin", coin);
        bean.put("stage", stage);
        bean.put("next_stage_score", next == null ? 0 : next.get("score").getAsInt());
        bean.put("next_stage_coin", next == null ? 0 : next.get("coin").getAsInt());
        return bean;
    }

    private Object wheel(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        JsonObject wheel = rules.getAsJsonObject("wheel");
        if (a.today("wheel") >= wheel.get("daily").getAsInt()) {
            throw new TaskServer.Refusal(-4, "no turns left today");
        }
        JsonArray prizes = wheel.getAsJsonArray("prizes");
        int prize = prizes.get(a.addToday("wheel", 1) % prizes.size()).getAsInt();
        tasks.credit(a, prize);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("coin", prize);
        bean.put("total_coin", a.totalCoin);
        return bean;
    }

    // ---- download-app gift ----

    private Object giftList(TaskServer.Account a, JsonObject p) {
        JsonObject gift = rules.getAsJsonObject("gift");
        JsonArray installed = p.has("installed") && p.get("installed").isJsonArray() ? p.getAsJsonArray("installed") : new JsonArray();
        Map<String, Integer> offered = gifts.computeIfAbsent(a, k -> new HashMap<>());
        List<Map<String, Object>> ads = new ArrayList<>();
        for (JsonElement e : giftApps) {
            String pkg = e.getAsJsonObject().get("package").getAsString();
            if (installed.contains(new JsonPrimitive(pkg))) {
                continue;
            }
            offered.putIfAbsent(pkg, 0);
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("packageName", pkg);
            ad.put("downloadUrl", "http://" + DownloadServer.HOST + DownloadServer.PREFIX + pkg + ".apk");
            ad.put("res_type", gift.get("res_type").getAsInt());
            ad.put("qys_channel", gift.get("qys_channel").getAsString());
            ad.put("qys_sequence", String.valueOf(ads.size() + 1));
            ad.put("coin", gift.get("coin").getAsInt());
            ads.add(ad);
        }
        return ads;
    }

    /** The page's report status of an installed app (1 shown, 2 first tap, 3 tap, 4 downloaded, 6 installer opened). */
    private static final int INSTALLED = 5;

    private Object giftReport(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        Map<String, Integer> offered = gifts.getOrDefault(a, new HashMap<>());
        String pkg = p.has("pkg") ? p.get("pkg").getAsString() : "";
        Integer status = offered.get(pkg);
        if (status == null) {
            throw new TaskServer.Refusal(-1, "this app was not offered");
        }
        int reported = p.has("status") ? p.get("status").getAsInt() : 0;
        if (status >= 0 && reported > 0 && reported < 31) {
            offered.put(pkg, status | 1 << reported);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("pkg", pkg);
        bean.put("status", reported);
        return bean;
    }

    private Object giftReward(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        Map<String, Integer> offered = gifts.getOrDefault(a, new HashMap<>());
        String pkg = p.has("pkg") ? p.get("pkg").getAsString() : "";
        Integer status = offered.get(pkg);
        if (status == null || status == -1) {
            throw new TaskServer.Refusal(-2, status == null ? "this app was not offered" : "the gift is already taken");
        }
        if ((status & 1 << INSTALLED) == 0) {
            throw new TaskServer.Refusal(-3, "the app is not installed yet");
        }
        offered.put(pkg, -1);
        int coin = rules.getAsJsonObject("gift").get("coin").getAsInt();
        tasks.credit(a, coin);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("coin", coin);
        bean.put("total_coin", a.totalCoin);
        return bean;
    }

    // ---- withdraw ----

    private float exchangeRate() {
        return Float.parseFloat(tasks.rules.get("exchange_rate").getAsString());
    }

    private Object withdrawEntry(TaskServer.Account a, JsonObject p) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("total_coin", a.totalCoin);
        bean.put("exchange_rate", exchangeRate());
        bean.put("withDrawConfigs", rules.getAsJsonObject("withdraw").getAsJsonArray("configs"));
        return bean;
    }

    /** money is in cents of yuan; it costs money / 100 * rate * discount coins. */
    private Object withdraw(TaskServer.Account a, JsonObject p) throws TaskServer.Refusal {
        if (!p.has("token") || p.get("token").getAsString().isEmpty()) {
            throw new TaskServer.Refusal(-1, "WeChat is not bound");
        }
        float money;
        try {
            money = Float.parseFloat(p.get("money").getAsString());
        } catch (RuntimeException e) {
            throw new TaskServer.Refusal(-65534, "money is required");
        }
        JsonObject config = null;
        for (JsonElement e : rules.getAsJsonObject("withdraw").getAsJsonArray("configs")) {
            if (e.getAsJsonObject().get("money").getAsFloat() == money) {
                config = e.getAsJsonObject();
            }
        }
        if (config == null) {
            throw new TaskServer.Refusal(-25, "no such amount");
        }
        int cost = Math.round(money / 100f * exchangeRate() * config.get("discount").getAsFloat());
        if (a.totalCoin < cost) {
            throw new TaskServer.Refusal(-10, "not enough coins");
        }
        if (a.today("withdraw") >= rules.getAsJsonObject("withdraw").get("daily").getAsInt()) {
            throw new TaskServer.Refusal(-24, "one withdrawal a day");
        }
        a.addToday("withdraw", 1);
        a.totalCoin -= cost;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("amount", String.valueOf(Math.round(money)));
        record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        record.put("statu", "1");
        withdrawals.computeIfAbsent(a, k -> new ArrayList<>()).add(0, record);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("coin", cost);
        bean.put("total_coin", a.totalCoin);
        return bean;
    }

    private Object withdrawList(TaskServer.Account a, JsonObject p) {
        List<Map<String, Object>> all = withdrawals.getOrDefault(a, new ArrayList<>());
        int page = Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1);
        int count = Math.max(1, p.has("count") ? p.get("count").getAsInt() : 10);
        int from = Math.min(all.size(), (page - 1) * count);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    // ---- feedback and pages ----

    private synchronized LocalServer.Reply feedback(LocalServer.Request request) {
        Map<String, String> form = LocalServer.parseQuery(request.bodyText());
        JsonObject reply = new JsonObject();
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) {
            reply.addProperty("code", -1);
            reply.addProperty("msg", "content is required");
        } else {
            feedbacks.add(form);
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("data", feedbacks.size());
        }
        return LocalServer.Reply.json(reply);
    }

    private LocalServer.Reply page(String name) throws IOException {
        return new LocalServer.Reply(200, "text/html; charset=utf-8", Files.readAllBytes(new File(pages, name).toPath()));
    }
}
