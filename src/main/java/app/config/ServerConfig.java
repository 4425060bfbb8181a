/*
 * Fetches app configuration from remote endpoints and keeps the parsed values in public static
 * fields that other code reads directly. requestConfig and requestBehaviorsConfig each post to
 * their endpoint and overwrite fields from the JSON only when the response code is 1. Parse
 * failures are swallowed, so fields keep whatever value they last held. requestConfig also
 * persists the splash-ad switch for isAdStatusEnabled and, on success or error, sets
 * configAnswered and calls every registered PageCallback. reportPrivacyPolicy sends pending URLs,
 * encrypted only while encryptEnabled is true, so its payload depends on whether a config response
 * has already been parsed.
 */
package app.config;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConfig {
    private static final String TAG = ServerConfig.class.getSimpleName();
    public static String defaultText = "";
    // 上报为 is_get_oaid
    public static int oaidMode = 0;

    private static AtomicBoolean requestRunning = new AtomicBoolean(false);

    public static String configVersion = "1.0";
    public static String forceUpdateFlag = "no_need";

    /**
     * Written only by requestConfig and mirrored into preferences; read back through
     * isAdStatusEnabled, which returns true when nothing has been stored yet.
     */
    private static boolean splashAdEnabled = true;
    /**
     * These defaults last only until a config response with code 1; optString with no default then
     * gives "" for any missing key.
     */
    public static String userAgreementUrl = "http://h5.example/user?package_name=com.happy.brush";
    public static String privacyUrl = "http://h5.example/?package_name=com.happy.brush";
    public static String cancelUrl = "http://static.example/xss_h5/test/index.html#/is_log_out";
    public static String helpCenterUrl = "http://static.example/xss_h5/test/index.html#/help_center";

    public static int reviewing = 0;
    /**
     * Starts true, but a config response without is_encrypt sets it to false because optBoolean
     * returns false for a missing key; reportPrivacyPolicy reads it.
     */
    public static boolean encryptEnabled = true;
    public static boolean adVideoLimit = false;
    public static String streamAdFlag = "d";
    public static int streamCount = 0;
    public static int gdtDialog = 0;
    public static boolean shuangkaiRoot = true;
    // behaviors/config 配置
    public static int recoSwitch = 1;
    /**
     * These defaults hold only until a behaviors response with code 1; a key missing from game
     * then becomes 0 instead of keeping the default.
     */
    public static int mainSsTtl = 120;
    public static int mainSsShowTime = 120;
    public static int redCircleTime = 30;
    public static int redCircleLimit = 3;
    // 红包金币范围
    public static int goldCoinMax = 0;
    public static int goldCoinMin = 0;
    public static int reservedCounter = 0;
    public static String huoshanFlag = "s1";
    public static String blessingFlag = "s0";
    public static String smallCircleFlag = "s0";
    public static String drawAutoFlag = "s0";
    public static String dayOptFlag = "s0";
    public static String dszsyFlag = "s0";
    public static String dszddsyFlag = "s0";
    public static int reservedIndex = 0;

    public static String blessingContent = "";
    public static int videoRewardTtl = 120;

    public static String pendingSecondUrl = "";
    public static String pendingPrivacyUrlReport = "";

    // video_draw_auto 配置
    public static int randomAMin = 3;
    public static int randomAMax = 6;
    public static int randomBMin = 20;
    public static int randomBMax = 40;
    public static int randomKey = 7;
    /**
     * Null until a behaviors response supplies a blessing object.
     */
    public static JSONArray blessingRandomWeight;
    public static String blessingCash;
    public static int blessingLimit;
    public static boolean reservedToggleR = false;
    public static boolean reservedToggleS = false;
    // dszsy_flag 为 s1 时为 100000，否则为 10000
    public static float rewardScale = 10000;
    public static boolean videoSourceChange = false;

    /**
     * Set to true under the listeners lock on the first config response or error, and never reset
     * here; a listener added afterwards is not called, so check this flag first.
     */
    public static boolean configAnswered = false;

    /**
     * Guarded by its own monitor; duplicates are allowed, so a listener added twice is notified
     * twice per response.
     */
    private static final List<PageCallback> listeners = new ArrayList<>();

    /**
     * Each call sends a new request and notifies listeners when it finishes, whether or not the
     * body could be parsed.
     */
    public static void requestConfig() {
        Logger.d("MiitHelper", "start request config");
        HashMap<String, String> params = new HashMap<>();
        params.put("request_config", "" + System.currentTimeMillis());
        params.put("is_get_oaid", "" + oaidMode);

        // Per-install request counter: the first call reads the default 1, reports get_count=1 and
        // stores 2, so the next call reports 2.
        int mGetConfigCount = SpUtils.getInt("file_answer_data", "key_request_config", 1);
        params.put("get_count", "" + mGetConfigCount);
        // The params map goes only to analytics; the POST below attaches no parameters of its own.
        Analytics.track("u_request_config", params);
        SpUtils.putInt("file_answer_data", "key_request_config", mGetConfigCount + 1);

        RetrofitHttpManager.post("https://api.example/new/config").execute(new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                parseResponse((String) t);
                notifyListeners();
            }

            // Notifying on error as well lets waiting pages continue even when no config arrives;
            // the fields then keep their defaults or their last parsed values.
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                notifyListeners();
            }

            // super.onSuccess is called here rather than in onSuccess, so it runs before the JSON
            // is read.
            public void parseResponse(String result) {
                super.onSuccess(result);
                try {
                    Logger.d(TAG, "requestConfig=" + result);
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    JSONObject data = json.optJSONObject("data");
                    // Fields are assigned in order with no rollback: if data or config_data is
                    // absent, optJSONObject returns null, the dereference throws and the empty
                    // catch swallows it, leaving every field unchanged; a throw later on leaves
                    // the earlier fields updated.
                    if (code == 1) {
                        JSONObject dataInside = data.optJSONObject("config_data");
                        userAgreementUrl = dataInside.optString("user_agreement");
                        privacyUrl = dataInside.optString("user_privacy_url");
                        cancelUrl = dataInside.optString("user_cancel_url");
                        helpCenterUrl = dataInside.optString("help_center_url");
                        adVideoLimit = dataInside.optBoolean("ad_video_limit");
                        streamAdFlag = dataInside.optString("stream_ad_flag", "d");
                        streamCount = dataInside.optInt("stream_count");
                        gdtDialog = dataInside.optInt("gdt_dialog", 0);
                        videoSourceChange = data.optBoolean("video_source_change", false);
                        reviewing = data.optInt("reviewing");
                        splashAdEnabled = data.optBoolean("reviewing_splash_ad", true);
                        encryptEnabled = data.optBoolean("is_encrypt");
                        shuangkaiRoot = data.optBoolean("shuangkai_root");
                        // Persisting the value lets isAdStatusEnabled report it after a restart,
                        // before the next response arrives.
                        SpUtils.putBoolean("file_user_data", "key_ad_status", splashAdEnabled);
                        JSONObject flagData = data.optJSONObject("flag_data");
                        // Without flag_data, the flags and rewardScale keep their previous values.
                        if (flagData != null) {
                            huoshanFlag = flagData.optString("huoshan_flag");
                            smallCircleFlag = flagData.optString("small_circle_flag");
                            drawAutoFlag = flagData.optString("draw_auto_flag");
                            dayOptFlag = flagData.optString("day_opt_flag");
                            dszsyFlag = flagData.optString("dszsy_flag");
                            dszddsyFlag = flagData.optString("dszddsy_flag", "s0");
                            // Example: dszsy_flag "s1" gives 100000, while "s0", a missing key
                            // (optString yields "") or any other value gives 10000.
                            if (dszsyFlag.equals("s1")) {
                                rewardScale = 100000;
                            } else {
                                rewardScale = 10000;
                            }
                        }
                        // activate is read from config_data, not data; a missing key yields false
                        // and skips activation.
                        Boolean huawei = dataInside.optBoolean("activate");
                        if (huawei) {
                            ActivationHelper.activate();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Errors are ignored, so after a failure the fields keep their defaults or previous values.
     */
    public static void requestBehaviorsConfig(ConfigCallback callback) {
        RetrofitHttpManager.post("https://api.example/new/behaviors/config").execute(new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                parseResponse((String) t);
            }

            @Override
            public void onError(ApiException e) {
            }

            public void parseResponse(String result) {
                Logger.d("devlog", "/behaviors/config " +result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    JSONObject data = json.optJSONObject("data");
                    if (code == 1) {
                        recoSwitch = data.optInt("reco_switch", 1);
                        // game, show_gold_coin, blessing and flag_data are dereferenced without
                        // null checks; the first missing one throws into the empty catch, leaving
                        // fields assigned before it updated and the rest unchanged.
                        JSONObject game = data.optJSONObject("game");
                        mainSsShowTime = game.optInt("main_ss_show_time");
                        mainSsTtl = game.optInt("main_ss_ttl");
                        redCircleTime = game.optInt("red_circle_time");
                        redCircleLimit = game.optInt("red_circle_limit");
                        JSONObject showGoldCoin = game.optJSONObject("show_gold_coin");
                        goldCoinMin = showGoldCoin.optInt("min");
                        goldCoinMax = showGoldCoin.optInt("max");
                        JSONObject blessingObj = game.optJSONObject("blessing");
                        blessingLimit = blessingObj.optInt("limit");
                        blessingCash = blessingObj.optString("cash");
                        blessingContent = blessingObj.optString("content");
                        blessingRandomWeight = blessingObj.optJSONArray("random_weight");
                        videoRewardTtl = blessingObj.optInt("video_reward_ttl");
                        JSONObject videoDrawAuto = game.optJSONObject("video_draw_auto");
                        // Unlike the other sections, video_draw_auto may be absent; the random
                        // ranges then keep their prior values, which start at 3–6, 20–40 and key
                        // 7.
                        if (videoDrawAuto != null) {
                            randomAMin = videoDrawAuto.optInt("a_random_min");
                            randomAMax = videoDrawAuto.optInt("a_random_max");
                            randomBMin = videoDrawAuto.optInt("b_random_min");
                            randomBMax = videoDrawAuto.optInt("b_random_max");
                            randomKey = videoDrawAuto.optInt("key");
                        }
                        JSONObject flagData = data.optJSONObject("flag_data");
                        blessingFlag = flagData.optString("blessing_flag");
                        // A blessing_flag of "s3" is stored as "s1", so readers see s1 for both;
                        // other values pass through unchanged.
                        if (blessingFlag.equals("s3")) {
                            blessingFlag = "s1";
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Posts with no parameters; the response and any error are discarded, so the caller gets no
     * result.
     */
    public static void requestAgreementForce() {
        RetrofitHttpManager.post("https://api.example/new/agreement_force")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        parseResponse((String) t);
                    }
                    @Override
                    public void onError(ApiException e) {
                    }

                    public void parseResponse(String result) {
                    }
                });
    }

    /**
     * Sends up to two requests, one for each non-empty pending URL, each carrying business_data
     * with {"url": ...}; the pending fields are not cleared, so calling again resends the same
     * URLs.
     */
    public static void reportPrivacyPolicy() {
        if (!pendingPrivacyUrlReport.equals("")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", pendingPrivacyUrlReport);
            String businessData;
            // encryptEnabled comes from the latest config parse; before any parse it is true, so
            // the JSON goes through AesUtils.b.
            if (encryptEnabled) {
                businessData = AesUtils.b(new Gson().toJson(params));
            } else {
                businessData = new Gson().toJson(params);
            }
            RetrofitHttpManager.post("https://api.example/new/report_privacy_policy").params("business_data", businessData).
                    execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            parseResponse((String) t);
                        }

                        public void parseResponse(String result) {
                        }

                        @Override
                        public void onError(ApiException e) {
                        }
                    });
        }
        // Independent of the first block: both requests, either one or neither may be sent.
        if (!pendingSecondUrl.equals("")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", pendingSecondUrl);
            String businessData;
            if (encryptEnabled) {
                businessData = AesUtils.b(new Gson().toJson(params));
            } else {
                businessData = new Gson().toJson(params);
            }
            RetrofitHttpManager.post("https://api.example/new/report_privacy_policy").params("business_data", businessData).
                    execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            parseResponse((String) t);
                        }

                        public void parseResponse(String result) {
                        }

                        @Override
                        public void onError(ApiException e) {
                        }
                    });
        }
    }

    /**
     * Nothing from the response body is stored, and parse errors are swallowed; only the request
     * itself has an effect.
     */
    public static void requestPassRup() {
        RetrofitHttpManager.post("https://api.example/new/pass_rup").execute(new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                parseResponse((String) t);
            }
            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
            public void parseResponse(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reflects the value persisted by the last config parse that reached it, even across restarts,
     * and returns true when none has been stored.
     */
    public static boolean isAdStatusEnabled() {
        return SpUtils.getBoolean("file_user_data", "key_ad_status", true);
    }

    public static void addListener(PageCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry; removing a listener that is not registered does
     * nothing.
     */
    public static void removeListener(PageCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The flag is set and the list is copied under the lock, then callbacks run on that snapshot
     * outside it, so a callback can add or remove listeners without a
     * ConcurrentModificationException. Listeners stay registered and are called again on every
     * later response.
     */
    private static void notifyListeners() {
        List<PageCallback> copy;
        synchronized (listeners) {
            configAnswered = true;
            copy = new ArrayList<>(listeners);
        }
        for (PageCallback listener : copy) {
            listener.onConfigAnswered();
        }
    }

    public interface ConfigCallback {
    }

}
