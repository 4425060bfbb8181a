// Stand-in for the app's backend (api.example, reward-api.example): a small in-process HTTP server on 127.0.0.1 answering from State.
package backend;

import com.appbox.baseutils.AesUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();
    private static final Properties SETTINGS = new Properties();
    private static String url;

    private final State state = new State();
    private final Map<String, Function<Map<String, Object>, Map<String, Object>>> routes = new HashMap<>();
    private final List<String[]> videos = new ArrayList<>();

    /** Starts the server once, sets the system property backend.url to it and returns that URL. */
    public static synchronized String start() {
        if (url == null) {
            try {
                loadSettings();
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                BackendServer backend = new BackendServer();
                server.createContext("/new/", backend::handleApi);
                server.createContext("/videos/", backend::handleFile);
                server.createContext("/images/", backend::handleFile);
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "backend");
                    thread.setDaemon(true);
                    return thread;
                }));
                // Started from a daemon thread, so that the server's own thread doesn't keep the JVM alive.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                url = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("backend.url", url);
        return url;
    }

    private BackendServer() throws IOException {
        routes.put("/new/config", this::config);
        routes.put("/new/behaviors/config", this::behaviorsConfig);
        routes.put("/new/agreement_force", this::agreementForce);
        routes.put("/new/report_privacy_policy", this::reportPrivacyPolicy);
        routes.put("/new/pass_rup", this::passRup);
        routes.put("/new/user/info", this::userInfo);
        routes.put("/new/user/wx_login", this::wxLogin);
        routes.put("/new/user/logout", this::logout);
        routes.put("/new/user/withdraw", this::withdraw);
        routes.put("/new/user/withdraw_records", this::withdrawRecords);
        routes.put("/new/game/public_reward", this::publicReward);
        routes.put("/new/game/slide_reward", this::slideReward);
        routes.put("/new/game/update_red", this::updateRed);
        routes.put("/new/game/show_red_reward", this::showRedReward);
        routes.put("/new/game/show_box_reward", this::showBoxReward);
        routes.put("/new/game/extract_notice", this::extractNotice);
        routes.put("/new/game/video", this::video);
        routes.put("/new/task/task_list", this::taskList);
        routes.put("/new/task/lock_task_finish", this::lockTaskFinish);
        routes.put("/new/task/lock_task_reward", this::lockTaskReward);
        routes.put("/new/clock_in/get_new_list", this::signList);
        routes.put("/new/clock_in/sign", this::sign);
        routes.put("/new/extract_agreement", this::extractAgreement);
        routes.put("/new/behaviors/new_extract_cash_dashboard", this::newExtractCashDashboard);
        routes.put("/new/behaviors/extract_cash_dashboard", this::extractCashDashboard);
        routes.put("/new/behaviors/extract_gold_coin_dashboard", this::extractGoldCoinDashboard);
        routes.put("/new/reward/lucky_day", this::luckyDay);
        for (String line : new String(resource("backend/videos.txt"), StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                videos.add(line.trim().split(" ", 2));
            }
        }
    }

    // ---- settings ----

    private static void loadSettings() throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/settings.properties")) {
            SETTINGS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /** A settings value; the system property backend.&lt;key&gt; overrides the settings file. */
    static String setting(String key) {
        return System.getProperty("backend." + key, SETTINGS.getProperty(key, ""));
    }

    static int intSetting(String key) {
        return Integer.parseInt(setting(key));
    }

    static boolean boolSetting(String key) {
        return Boolean.parseBoolean(setting(key));
    }

    // ---- requests and answers ----

    private void handleApi(HttpExchange exchange) throws IOException {
        Function<Map<String, Object>, Map<String, Object>> route = routes.get(exchange.getRequestURI().getPath());
        if (route == null) {
            send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> params = businessData(formParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("business_data"));
        Map<String, Object> answer;
        synchronized (state) {
            state.rollDay();
            answer = route.apply(params);
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = path.contains("..") ? null : resource("backend" + path);
        if (bytes == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> formParams(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** business_data is plain JSON, or that JSON encrypted the way AesUtils encrypts it. */
    private static Map<String, Object> businessData(String text) {
        if (text == null || text.isEmpty()) {
            return new HashMap<>();
        }
        String json = text;
        if (!text.startsWith("{")) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AesUtils.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                json = new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalArgumentException("business_data can't be decrypted", e);
            }
        }
        return GSON.fromJson(json, MAP_TYPE);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        return map("code", 1, "message", "", "data", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message, "data", map());
    }

    private static String text(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static double number(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    private static String amountText(double amount) {
        return java.math.BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
    }

    private static String percent(double ratio) {
        return Math.round(ratio * 100) + "%";
    }

    // ---- config ----

    private Map<String, Object> config(Map<String, Object> params) {
        return ok(map(
                "config_data", map(
                        "user_agreement", setting("user_agreement"),
                        "user_privacy_url", setting("user_privacy_url"),
                        "user_cancel_url", setting("user_cancel_url"),
                        "help_center_url", setting("help_center_url"),
                        "ad_video_limit", boolSetting("ad_video_limit"),
                        "stream_ad_flag", setting("stream_ad_flag"),
                        "stream_count", intSetting("stream_count"),
                        "gdt_dialog", intSetting("gdt_dialog"),
                        "activate", boolSetting("activate")),
                "video_source_change", boolSetting("video_source_change"),
                "reviewing", intSetting("reviewing"),
                "reviewing_splash_ad", boolSetting("reviewing_splash_ad"),
                "is_encrypt", boolSetting("is_encrypt"),
                "shuangkai_root", boolSetting("shuangkai_root"),
                "flag_data", map(
                        "huoshan_flag", setting("huoshan_flag"),
                        "small_circle_flag", setting("small_circle_flag"),
                        "draw_auto_flag", setting("draw_auto_flag"),
                        "day_opt_flag", setting("day_opt_flag"),
                        "dszsy_flag", setting("dszsy_flag"),
                        "dszddsy_flag", setting("dszddsy_flag"))));
    }

    private Map<String, Object> behaviorsConfig(Map<String, Object> params) {
        List<Integer> weights = new ArrayList<>();
        for (String weight : setting("blessing_random_weight").split(",")) {
            if (!weight.trim().isEmpty()) {
                weights.add(Integer.parseInt(weight.trim()));
            }
        }
        return ok(map(
                "reco_switch", intSetting("reco_switch"),
                "game", map(
                        "main_ss_show_time", intSetting("main_ss_show_time"),
                        "main_ss_ttl", intSetting("main_ss_ttl"),
                        "red_circle_time", intSetting("red_circle_time"),
                        "red_circle_limit", intSetting("red_circle_limit"),
                        "show_gold_coin", map("min", intSetting("show_gold_coin_min"), "max", intSetting("show_gold_coin_max")),
                        "blessing", map(
                                "limit", intSetting("blessing_limit"),
                                "cash", setting("blessing_cash"),
                                "content", setting("blessing_content"),
                                "random_weight", weights,
                                "video_reward_ttl", intSetting("video_reward_ttl")),
                        "video_draw_auto", map(
                                "a_random_min", intSetting("a_random_min"),
                                "a_random_max", intSetting("a_random_max"),
                                "b_random_min", intSetting("b_random_min"),
                                "b_random_max", intSetting("b_random_max"),
                                "key", intSetting("draw_auto_key"))),
                "flag_data", map("blessing_flag", setting("blessing_flag"))));
    }

    private Map<String, Object> agreementForce(Map<String, Object> params) {
        return ok(map());
    }

    private Map<String, Object> reportPrivacyPolicy(Map<String, Object> params) {
        state.privacyReports.add(text(params, "url"));
        return ok(map("count", state.privacyReports.size()));
    }

    private Map<String, Object> passRup(Map<String, Object> params) {
        return ok(map());
    }

    // ---- user ----

    /** The cash of each circle of the next round. */
    private List<Double> nextRewards() {
        List<Double> nextRewards = new ArrayList<>();
        for (int i = 0; i < intSetting("red_circle_limit"); i++) {
            nextRewards.add(State.CIRCLE_CASH);
        }
        return nextRewards;
    }

    private Map<String, Object> user() {
        return map(
                "user_id", state.userId,
                "nickname", state.nickname,
                "avatar", state.avatar,
                "logged_in", state.loggedIn,
                "guest", state.guest,
                "is_new_user", state.videos == 0,
                "need_guide", state.roundsClaimed == 0,
                "new_user_cash", State.NEW_USER_CASH,
                "new_user_gold", State.NEW_USER_GOLD,
                "cash", state.cash,
                "gold_coin", state.gold,
                "level", state.level(),
                "gold_to_cash", boolSetting("gold_to_cash"),
                "gold_withdraw_limit", State.GOLD_WITHDRAW_LIMIT,
                "finished_rounds", state.circles,
                "next_red_reward_list", nextRewards(),
                "box_count", State.BOX_LIMIT - state.boxesToday,
                "day_task_seconds", State.DAY_TASK_SECONDS,
                "blessings", state.blessings);
    }

    private Map<String, Object> userInfo(Map<String, Object> params) {
        state.loginDates.add(State.today());
        return ok(user());
    }

    private Map<String, Object> wxLogin(Map<String, Object> params) {
        String code = text(params, "code");
        if (code.isEmpty()) {
            return fail(0, "微信登录失败");
        }
        state.loggedIn = true;
        state.guest = false;
        state.nickname = "微信用户" + code.substring(Math.max(0, code.length() - 4));
        state.avatar = url + "/images/avatar.png";
        return ok(user());
    }

    private Map<String, Object> logout(Map<String, Object> params) {
        state.loggedIn = false;
        state.guest = false;
        return ok(user());
    }

    /** Pays out a withdrawal: type cash (id 999: balance × level ratio, else a cash option), gold_coin (all gold) or gold (a gold option). */
    private Map<String, Object> withdraw(Map<String, Object> params) {
        if (!state.loggedIn || state.guest) {
            return fail(0, "请先微信登录");
        }
        double amount = State.round2(number(params, "amount"));
        String id = text(params, "id");
        String type = text(params, "type");
        if (amount < State.WITHDRAW_MIN) {
            return fail(0, "满" + amountText(State.WITHDRAW_MIN) + "元可提现");
        }
        if (type.equals("cash") && id.equals("999")) {
            double ratio = State.ratio(state.level());
            if (amount > State.floor2(state.cash * ratio)) {
                return fail(0, "余额不足");
            }
            state.cash = State.round2(Math.max(0, state.cash - amount / ratio));
        } else if (type.equals("cash")) {
            int option = Arrays.asList("c0", "c1", "c2", "c3").indexOf(id);
            if (option < 0) {
                return fail(0, "没有这个提现档位");
            }
            String tip = cashOptionTip(option);
            if (!tip.isEmpty()) {
                return fail(0, tip);
            }
            amount = State.CASH_OPTIONS[option][0];
            state.cash = State.round2(state.cash - amount);
            state.optionUses.merge(id, 1, Integer::sum);
        } else if (type.equals("gold_coin") || type.equals("gold")) {
            long cost = Math.round(amount * 10000);
            // gold_coin takes all the gold, its amount rounded to two places by the client
            if (type.equals("gold_coin") && cost - state.gold < 50) {
                cost = Math.min(cost, state.gold);
            }
            if (type.equals("gold") && (amount % 1 != 0 || !id.equals("g" + (int) amount) || Arrays.binarySearch(State.GOLD_OPTIONS, (int) amount) < 0)) {
                return fail(0, "没有这个提现档位");
            }
            if (cost > state.gold) {
                return fail(0, "元宝不足");
            }
            state.gold -= cost;
        } else {
            return fail(0, "不支持的提现方式");
        }
        recordWithdrawal(type, amount);
        int level = state.level();
        int nextLevel = Math.min(State.LEVEL_RATIOS.length, level + 1);
        return ok(map(
                "cash_num", amountText(amount),
                "title", "成功提现" + amountText(amount) + "元",
                "content", nextLevel > level ? "升到" + nextLevel + "级，提现比例更高" : "已是最高等级",
                "next_level", nextLevel));
    }

    private Map<String, Object> withdrawRecords(Map<String, Object> params) {
        return ok(map("records", state.withdrawals));
    }

    // ---- game ----

    /** Pays a pending offer {plain cash, cash with the video, gold with the video}: the {cash, gold} paid. */
    private double[] payOffer(double[] offer, boolean video) {
        double[] paid = {video ? offer[1] : offer[0], video ? offer[2] : 0};
        state.skipCount = video ? 0 : state.skipCount + 1;
        state.credit(paid[0], (long) paid[1]);
        return paid;
    }

    /** Pays the reward of the given type: what the show_* call before offered, or a fixed amount. */
    private Map<String, Object> publicReward(Map<String, Object> params) {
        boolean video = Boolean.TRUE.equals(params.get("is_video"));
        switch (text(params, "type")) {
            case "main_ss": {
                if (state.pendingBox == null) {
                    return fail(0, "宝箱还未开启");
                }
                double cash = state.pendingBox[0];
                long gold = (long) state.pendingBox[2];
                state.pendingBox = null;
                state.boxesToday++;
                state.credit(cash, gold);
                return ok(map("cash", cash, "gold_coin", gold));
            }
            case "extract": {
                long gold = video ? State.EXTRACT_GOLD * State.VIDEO_TIMES : State.EXTRACT_GOLD;
                state.credit(0, gold);
                return ok(map("gold_coin", gold));
            }
            case "new_task": {
                for (State.Task task : State.TASKS) {
                    if (task.id.equals(text(params, "id"))) {
                        if (state.claimedTasks.contains(task.id)) {
                            return fail(0, "奖励已领取");
                        }
                        if (state.taskProgress(task.id) < task.count) {
                            return fail(0, "任务还未完成");
                        }
                        state.claimedTasks.add(task.id);
                        state.credit(Double.parseDouble(task.reward), task.gold);
                        return ok(map("cash", Double.parseDouble(task.reward), "gold_coin", task.gold));
                    }
                }
                return fail(0, "没有这个任务");
            }
            case "task_ss":
                state.credit(0, State.TASK_SS_GOLD);
                return ok(map("gold_coin", State.TASK_SS_GOLD));
            case "red": {
                if (state.pendingRed == null) {
                    return fail(0, "没有可领取的红包");
                }
                double[] paid = payOffer(state.pendingRed, video);
                state.pendingRed = null;
                state.circles = 0;
                state.roundsClaimed++;
                state.roundsToday++;
                List<Map<String, Object>> blessing = new ArrayList<>();
                if (video && !setting("blessing_flag").equals("s0")) {
                    int id = state.roundsClaimed % 4 + 1;
                    state.blessings[id - 1]++;
                    blessing.add(map("id", id, "count", 1));
                }
                Map<String, Object> data = map("cash", paid[0], "gold_coin", (long) paid[1],
                        "red_circle_limit", intSetting("red_circle_limit"),
                        "show_extract_cash_guide", state.withdrawals.isEmpty() && state.cash >= State.WITHDRAW_MIN,
                        "blessing", blessing);
                data.put("next_red_reward_list", nextRewards());
                return ok(data);
            }
            case "extra_reward": {
                if (state.pendingScroll == null) {
                    return fail(0, "没有可领取的奖励");
                }
                double[] paid = payOffer(state.pendingScroll, video);
                state.pendingScroll = null;
                return ok(map("reward", paid[0], "gold_coin", (long) paid[1]));
            }
            default:
                return fail(0, "没有这种奖励");
        }
    }

    /** A video was left after playtime seconds: pays by the time watched, every few videos offers a bigger reward, raises the level. */
    private Map<String, Object> slideReward(Map<String, Object> params) {
        long seconds = Math.min(State.SLIDE_MAX_SECONDS, Math.max(0, (long) number(params, "playtime")));
        int oldLevel = state.level();
        state.videos++;
        state.videosToday++;
        double reward = State.round2(seconds * State.SLIDE_CASH_PER_SECOND);
        boolean pop = state.videos % State.POP_EVERY == 0;
        boolean upgrade = state.level() > oldLevel;
        double bigCash = State.round2(Math.max(reward, State.SLIDE_CASH_PER_SECOND) * State.VIDEO_TIMES);
        if (pop) {
            state.pendingScroll = new double[]{reward, bigCash, State.POP_GOLD};
        } else {
            state.credit(reward, 0);
        }
        return ok(map(
                "reward", reward,
                "show_big_cash_dec", pop ? amountText(bigCash) : "0",
                "is_pop", pop,
                "skip_count", state.skipCount,
                "show_big_gold_coin", pop ? State.POP_GOLD : 0,
                "show_level_desc", pop && upgrade ? "升到" + state.level() + "级奖励" : "",
                "is_upgrade", upgrade,
                "current_extract_ratio", percent(State.ratio(oldLevel)),
                "upgrade_extract_ratio", percent(State.ratio(state.level()))));
    }

    /** One circle of the ring is done; under blessing_flag s1 only the last circle is reported, so it ends the round. */
    private Map<String, Object> updateRed(Map<String, Object> params) {
        int limit = intSetting("red_circle_limit");
        state.circles = setting("blessing_flag").equals("s1") ? limit : Math.min(limit, state.circles + 1);
        double cash = setting("blessing_flag").equals("s0") ? State.CIRCLE_CASH : 0;
        state.credit(cash, 0);
        return ok(map("reward", map("cash", cash), "finished_rounds", state.circles));
    }

    private Map<String, Object> showRedReward(Map<String, Object> params) {
        if (!state.loggedIn) {
            return fail(0, "请先登录");
        }
        if (state.circles < intSetting("red_circle_limit")) {
            return fail(-103, "完成圈数与服务端不一致");
        }
        double videoCash = State.round2(State.RED_CASH * State.VIDEO_TIMES);
        state.pendingRed = new double[]{State.RED_CASH, videoCash, State.RED_GOLD};
        return ok(map(
                "ad_video_flag", state.skipCount >= 3,
                "cash", State.RED_CASH,
                "little_gold_coin", (int) Math.round(State.RED_CASH * 10000),
                "video_cash", amountText(videoCash),
                "gold_coin", State.RED_GOLD));
    }

    private Map<String, Object> showBoxReward(Map<String, Object> params) {
        if (state.boxesToday >= State.BOX_LIMIT) {
            return fail(0, "今日宝箱已领完");
        }
        state.pendingBox = new double[]{State.BOX_CASH, State.BOX_CASH, State.BOX_GOLD};
        return ok(map("cash", amountText(State.BOX_CASH), "gold_coin", String.valueOf(State.BOX_GOLD)));
    }

    /** The banner of the latest withdrawal. */
    private Map<String, Object> extractNotice(Map<String, Object> params) {
        if (state.withdrawals.isEmpty()) {
            return fail(0, "暂无提现");
        }
        Map<String, Object> latest = state.withdrawals.get(0);
        String cash = amountText((Double) latest.get("amount"));
        return ok(map("head", state.avatar, "cash", cash, "nickname", state.nickname,
                "notice_msg", "提现了" + cash + "元，微信打款已到账"));
    }

    /**
     * The next page of the videos in videos.txt, served by this server: ten a page, so that the feed's
     * draw-feed ad places (4 to 6 videos apart) fall inside it.
     */
    private Map<String, Object> video(Map<String, Object> params) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            String[] video = videos.get(state.videoCursor % videos.size());
            page.add(map("vid", video[0].replace(".mp4", "") + "_" + state.videoCursor,
                    "play_url", url + "/videos/" + video[0], "title", video[1]));
            state.videoCursor++;
        }
        return ok(map("video_data", page));
    }

    // ---- tasks and sign-in ----

    private Map<String, Object> taskList(Map<String, Object> params) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (State.Task task : State.TASKS) {
            if (!state.claimedTasks.contains(task.id)) {
                tasks.add(map("task_id", task.id, "task_dec", task.dec,
                        "current_count", Math.min(task.count, state.taskProgress(task.id)), "task_count", task.count,
                        "reward", task.reward, "task_gold_coin", task.gold));
            }
        }
        return ok(map("task_list", tasks));
    }

    private Map<String, Object> lockTaskFinish(Map<String, Object> params) {
        state.dayTaskReady = true;
        return ok(map());
    }

    private Map<String, Object> lockTaskReward(Map<String, Object> params) {
        if (!state.dayTaskReady) {
            return fail(0, "红包还未解锁");
        }
        state.dayTaskReady = false;
        state.credit(State.DAY_TASK_CASH, 0);
        return ok(map("cash", State.DAY_TASK_CASH, "remain_ts", State.DAY_TASK_SECONDS));
    }

    private Map<String, Object> signList(Map<String, Object> params) {
        List<Map<String, Object>> days = new ArrayList<>();
        for (double reward : State.SIGN_REWARDS) {
            days.add(map("show_tips", amountText(reward)));
        }
        return ok(map("finish_sign", state.signedToday(), "sign_day", state.signDay(), "sign_list", days));
    }

    private Map<String, Object> sign(Map<String, Object> params) {
        if (state.signedToday()) {
            return fail(0, "今天已签到");
        }
        int day = state.signDay();
        state.signDays = day;
        state.lastSignDate = State.today();
        double reward = State.SIGN_REWARDS[day - 1];
        state.credit(reward, 0);
        return ok(map("reward", reward, "sign_day", day));
    }

    // ---- withdrawal pages ----

    private Map<String, Object> extractAgreement(Map<String, Object> params) {
        return ok(map("notice_title", "提现说明",
                "notice_info", "当前等级" + state.level() + "级，可提现余额的" + percent(State.ratio(state.level()))
                        + "，满" + amountText(State.WITHDRAW_MIN) + "元可提现，看视频可升级。"));
    }

    private Map<String, Object> newExtractCashDashboard(Map<String, Object> params) {
        List<Map<String, Object>> levels = new ArrayList<>();
        for (int level = 1; level <= State.LEVEL_RATIOS.length; level++) {
            levels.add(map("level", level + "级", "extract_ratio", percent(State.ratio(level))));
        }
        double ratio = State.ratio(state.level());
        return ok(map(
                "extract_config", map(
                        "extract_cash_level_conf", levels,
                        "current_extract_ratio", ratio,
                        "extract_level_dec", "每看<font color=#F31D28>" + State.LEVEL_VIDEOS + "</font>个视频升一级，等级越高提现比例越高"),
                "notice", "余额" + amountText(state.cash) + "元，当前可提现<font color=#F31D28>" + amountText(State.floor2(state.cash * ratio)) + "</font>元",
                "user_cash_balance", amountText(state.cash),
                "level", state.level(),
                "current_user_process", String.valueOf(state.levelProcess())));
    }

    private Map<String, Object> extractCashDashboard(Map<String, Object> params) {
        List<Map<String, Object>> options = new ArrayList<>();
        int loginDays = state.loginDates.size();
        for (int i = 0; i < State.CASH_OPTIONS.length; i++) {
            double[] conf = State.CASH_OPTIONS[i];
            String id = "c" + i;
            int left = (int) conf[1] - state.optionUses.getOrDefault(id, 0);
            String tip = cashOptionTip(i);
            options.add(map(
                    "amount", amountText(conf[0]),
                    "status", tip.isEmpty() ? 1 : 0,
                    "id", id,
                    "count", Math.max(0, left),
                    "dec", map(
                            "title", "提现" + amountText(conf[0]) + "元",
                            "head", "余额满<font color=#F31D28>" + amountText(conf[0]) + "元</font>可提现",
                            "tail", loginDays < conf[2] ? "还需登录" + ((int) conf[2] - loginDays) + "天" : "",
                            "content", String.valueOf((int) Math.min(100, state.cash * 100 / conf[0])),
                            "h5_tip", tip),
                    "term", map("userInfo_continuous_login_days", (int) conf[2])));
        }
        return ok(map("extract_cash", map("extract_list", options)));
    }

    /** Why cash option i can't be withdrawn now, or "" when it can. */
    private String cashOptionTip(int i) {
        double[] conf = State.CASH_OPTIONS[i];
        int left = (int) conf[1] - state.optionUses.getOrDefault("c" + i, 0);
        return left <= 0 ? "该档位提现次数已用完" : state.loginDates.size() < conf[2] ? "需登录" + (int) conf[2] + "天" : state.cash >= conf[0] ? "" : "余额不足";
    }

    private void recordWithdrawal(String type, double amount) {
        state.withdrawals.add(0, map("id", "w" + (state.withdrawals.size() + 1), "type", type, "amount", amount,
                "time", State.now(), "status", "已到账"));
    }

    private Map<String, Object> extractGoldCoinDashboard(Map<String, Object> params) {
        List<Map<String, Object>> options = new ArrayList<>();
        for (int cash : State.GOLD_OPTIONS) {
            options.add(map("extract_gold_coin_dec", cash + "元", "extract_tips", cash * 10000 + "元宝可提现",
                    "gold_coin_cash", cash, "tx_id", "g" + cash));
        }
        return ok(map("user_gold_coin_balance", state.gold, "gold_coin_list", options));
    }

    /** Pays out the lucky-list reward of a level the user has reached, once. */
    private Map<String, Object> luckyDay(Map<String, Object> params) {
        String level = text(params, "level");
        if (!level.matches("\\d+") || state.level() < Integer.parseInt(level)) {
            return fail(0, "等级不足");
        }
        if (!state.luckyClaimed.add(level)) {
            return fail(0, "已提现");
        }
        recordWithdrawal("lucky", State.LUCKY_CASH);
        return ok(map("level", level, "cash", State.LUCKY_CASH));
    }
}
