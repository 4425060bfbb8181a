/*
 * A draggable floating widget that runs a multi-round circular progress timer tied to playback and
 * turns completed rounds into server-side rewards. The XML constructor inflates the layout, loads
 * the round count and reward amounts from AccountManager, and starts CircularProgressView. Its
 * repeat and end callbacks count rounds, play Lottie overlays and call requestRoundReward. Once
 * every round is done, the end callback or a tap goes through a login check to fetchRedReward,
 * whose dialog result feeds reportPublicReward, which resets the count and restarts progress.
 * PlayStateManager pauses and resumes progress, and touch handling drags the view and snaps it to
 * the nearer side edge.
 */
package com.callevex.video.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.callevex.video.home.play.entity.BlessingEntity;

import app.config.AccountManager;
import app.config.ActivityUtils;
import app.config.AppContextHolder;
import app.config.Analytics;
import app.config.ClickFilter;
import app.config.DialogHelper;
import app.config.HttpCallback;
import app.config.Logger;
import app.config.MessageBus;
import app.config.NetworkUtils;
import app.config.PlayStateManager;
import app.config.ScreenUtils;
import app.config.ServerConfig;
import app.config.SoundPlayer;
import app.config.SpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoundView extends RelativeLayout implements PlayStateManager.PlayStateListener {
    private Context context;
    private LottieAnimationView lottieView;
    private CircularProgressView progressView;
    /**
     * Rounds per cycle. It starts from ServerConfig.redCircleLimit and is replaced by
     * red_circle_limit after each successful reportPublicReward.
     */
    private int roundLimit = ServerConfig.redCircleLimit;
    /**
     * Rounds completed in this cycle. It is loaded from AccountManager, incremented by both
     * progress callbacks, reset to 0 after a claimed reward and resynced on a -103 reply. The
     * display text clamps it to roundLimit, but the field itself can go higher.
     */
    private int finishedRounds = 0;
    private TextView roundCountText;
    private long lastClickTime = 0;
    private long waitMillis = ServerConfig.reservedCounter * 1000;
    /**
     * When false, a successful fetchRedReward reply is dropped without showing the reward dialog.
     */
    private boolean roundVisible = true;
    /**
     * Loaded from AccountManager. The first onProgressEnd clears it and starts the guide pulse.
     * Together with blessingFlag it also selects how progress starts.
     */
    private boolean needsGuide;
    /**
     * Gates onStatePlaying: while false, resumed playback does not resume progress. The s1 repeat
     * branch clears it, and setIsProStart or a successful requestRoundReward sets it again.
     */
    private boolean proStart = true;
    /**
     * When true, reportPublicReward restarts progress and then pauses it at once.
     */
    public boolean stopProgressOnReward = false;
    /**
     * Per-round reward amounts indexed by finishedRounds, scaled by 10000 for display.
     */
    private List<Double> nextRewardList;
    private RoundListener roundListener;
    private ImageView guideView;
    private ImageView redIcon;
    private TextView cashText;
    private TextView allCashText;
    private RelativeLayout roundLayout;
    private boolean showExtractCashGuide;
    /**
     * The running guide pulse, kept so hideView and onDetachedFromWindow can cancel it.
     */
    private AnimatorSet pulseAnimator;

    /**
     * Only the two-argument constructor inflates the layout, registers with PlayStateManager and
     * starts progress. This one only stores the context.
     */
    public RoundView(Context context) {
        super(context);
        this.context = context;
    }

    public void setRoundListener(RoundListener listener) {
        this.roundListener = listener;
    }

    /**
     * Registers for play-state callbacks before initViews starts progress. onDetachedFromWindow
     * undoes the registration.
     */
    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        PlayStateManager.getInstance().addListener(this);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.round_view, this);
        lottieView = findViewById(R.id.lottie);
        roundLayout = findViewById(R.id.rl_round);
        roundCountText = findViewById(R.id.tv_round_count);
        progressView = findViewById(R.id.circular_progress);
        guideView = findViewById(R.id.iv_guide);
        cashText = findViewById(R.id.tv_cash);
        redIcon = findViewById(R.id.red_icon);
        allCashText = findViewById(R.id.tv_all_cash);
        AccountManager account = AccountManager.getInstance();
        needsGuide = account.needsGuide();
        finishedRounds = account.getFinishedRounds();
        nextRewardList = new ArrayList<Double>();
        nextRewardList.clear();
        nextRewardList = account.getNextRewardList();
        roundCountText.setText(finishedRounds + "/" + roundLimit);
        progressView.setAnimationEndListener(new CircularProgressView.ProgressAnimationListener() {
            @Override
            public void onProgressUpdate(int currentProgress) {
                // Guarded so a round index past the end of the list leaves the text unchanged.
                // Value = reward × 10 × progress, so a reward of 0.05 at progress 500 shows 250.
                // At progress 1000 it reaches reward × 10000, the same scale used for a finished
                // cycle.
                if (nextRewardList != null && nextRewardList.size() > finishedRounds) {
                    allCashText.setText(String.valueOf(BigDecimal.valueOf(nextRewardList.get(finishedRounds)).multiply(BigDecimal.valueOf(10 * currentProgress)).intValue()));
                }
            }

            @Override
            public void onProgressEnd() {
                // Final round: counts it and keeps the end overlay looping until the reward is
                // claimed. It then reports the round with showTips true, so a successful reply
                // leads into handleRoundComplete.
                finishedRounds++;
                // Clamped for display only: with roundLimit 3 and finishedRounds 4 it shows 3/3.
                roundCountText.setText((finishedRounds > roundLimit ? roundLimit : finishedRounds) + "/" + roundLimit);
                redIcon.setVisibility(GONE);
                // 播放完成特写动画
                lottieView.setVisibility(VISIBLE);
                lottieView.setImageAssetsFolder("images_round_end");
                lottieView.setAnimation("data_round_end.json");
                lottieView.setRepeatCount(LottieDrawable.INFINITE);
                lottieView.playAnimation();
                // The guide pulse starts at most once per view, on the first cycle that ends while
                // needsGuide is true.
                if (needsGuide) {
                    needsGuide = false;
                    startPulseAnimation(guideView);
                }
                requestRoundReward(0, true);
            }

            @Override
            public void onProgressRepeat() {
                // Intermediate round: the overlay plays once, and the Lottie end listener then
                // swaps back to the red icon.
                finishedRounds++;
                roundCountText.setText((finishedRounds > roundLimit ? roundLimit : finishedRounds) + "/" + roundLimit);
                redIcon.setVisibility(GONE);
                // 播放完成特写动画
                lottieView.setVisibility(VISIBLE);
                lottieView.setImageAssetsFolder("images_round_repeat");
                lottieView.setAnimation("data_round_repeat.json");
                lottieView.setRepeatCount(0);
                lottieView.playAnimation();
                // Under s1 the round is not reported. Progress is frozen with proStart false so
                // playback callbacks cannot resume it, filled to 1000 after 200 ms, and the
                // listener is told with 0. Under s2 the round is reported and the listener also
                // gets 0. Any other flag only reports it.
                if (ServerConfig.blessingFlag.equals("s1")) {
                    proStart = false;
                    progressView.pauseProgress();
                    progressView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setProgress(1000);
                        }
                    }, 200);
                    if (roundListener != null) {
                        roundListener.onRewardCash(0);
                    }
                } else if (ServerConfig.blessingFlag.equals("s2")) {
                    requestRoundReward(0, false);
                    if (roundListener != null) {
                        roundListener.onRewardCash(0);
                    }
                } else {
                    requestRoundReward(0, false);
                }
            }
        });
        // Shared by both overlays. The one-shot repeat overlay reaches onAnimationEnd on its own
        // and hands back to the red icon. The INFINITE end overlay keeps looping until it is
        // cancelled elsewhere.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lottieView.cancelAnimation();
                lottieView.setVisibility(View.GONE);
                redIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Startup with the cycle already complete: shows the looping end overlay and full
        // progress, and displays the third reward entry × 10000 (0.5 gives 5000). It then goes
        // straight to handleRoundComplete, which may open the login dialog while the view is still
        // being constructed.
        if (finishedRounds >= roundLimit) {
            // 播放完成特写动画
            redIcon.setVisibility(GONE);
            lottieView.setVisibility(VISIBLE);
            lottieView.setImageAssetsFolder("images_round_end");
            lottieView.setAnimation("data_round_end.json");
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            lottieView.playAnimation();
            progressView.setProgress(1000);
            if (nextRewardList != null && nextRewardList.size() > 2) {
                allCashText.setText(String.valueOf(BigDecimal.valueOf(nextRewardList.get(2)).multiply(BigDecimal.valueOf(10000)).intValue()));
            }
            handleRoundComplete(ServerConfig.reservedCounter * 1000);
        } else {
            // The second argument is rounds left minus one: roundLimit 3 with 1 finished gives 1.
            // With the guide pending, s1 starts paused and s2 uses a fixed 10000 ms. Otherwise
            // each round lasts redCircleTime seconds.
            if (ServerConfig.blessingFlag.equals("s1") && needsGuide) {
                progressView.startProgressPaused(ServerConfig.redCircleTime * 1000, roundLimit - finishedRounds - 1);
            } else if (ServerConfig.blessingFlag.equals("s2") && needsGuide) {
                progressView.startProgress(10000, roundLimit - finishedRounds - 1);
            } else {
                progressView.startProgress(ServerConfig.redCircleTime * 1000, roundLimit - finishedRounds - 1);
            }
        }
    }

    /**
     * Gate before claiming. A logged-out user gets the login dialog and the overlay keeps running.
     * Otherwise the reward offer is fetched, and the end overlay and guide are cleared.
     * onRoundClicked repeats the same steps.
     */
    private void handleRoundComplete(long delayMs) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogHelper.showWxLoginDialog(context, true);
        } else {
            fetchRedReward();
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            redIcon.setVisibility(VISIBLE);
            hideView(guideView);
        }
    }

    public void setRoundVisible(boolean visible) {
        this.roundVisible = visible;
    }

    /**
     * Lets callers re-enable progress resumption after the s1 branch of onProgressRepeat has
     * cleared it.
     */
    public void setIsProStart(boolean proStart) {
        this.proStart = proStart;
    }

    @Override
    public void onStatePlaying() {
        // Resumes only when proStart allows it, while pause and error always pause.
        if (progressView != null && proStart) {
            progressView.resumeProgress();
        }
    }

    @Override
    public void onStatePause() {
        if (progressView != null) {
            progressView.pauseProgress();
        }
    }

    @Override
    public void onStateError() {
        if (progressView != null) {
            progressView.pauseProgress();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in the two-argument constructor, so the manager stops
        // calling a detached view.
        PlayStateManager.getInstance().removeListener(this);
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    /**
     * Reports a finished round to the server. blessingKey 0 sends an empty payload, and any other
     * key adds blessing_key with count 1. Without network it returns at once. On code 1 it may
     * credit and animate cash, then always resumes progress with proStart true, and showTips true
     * chains into handleRoundComplete. Other codes, errors and parse exceptions are ignored.
     */
    public void requestRoundReward(final int blessingKey, boolean showTips) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        HashMap map = new HashMap();
        // 注入权益参数
        if (blessingKey != 0) {
            map.put("blessing_key", blessingKey);
            map.put("count", 1);
        }
        String jsonStr = "";
        // business_data is the Gson JSON of the map, AES-encrypted by AesUtils when
        // ServerConfig.encryptEnabled is set.
        if (ServerConfig.encryptEnabled) {
            jsonStr = AesUtils.encrypt(new Gson().toJson(map));
        } else {
            jsonStr = new Gson().toJson(map);
        }
        RetrofitHttpManager.post("https://api.example/new/game/update_red").params("business_data", jsonStr).execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String taskResult) {
                super.onSuccess(taskResult);
                Logger.d("task", "task rewardCoin=" + taskResult);
                try {
                    JSONObject jsonObject = new JSONObject(taskResult);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        Analytics.track("round_update_end", null);
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        JSONObject rewardJson = dataJson.optJSONObject("reward");
                        double cash = rewardJson.optDouble("cash");
                        // Only s0 credits the cash locally and shows it. The text is cash × 10000,
                        // so 0.02 shows +200, sliding down 100 px over 1200 ms before being
                        // hidden.
                        if (cash != 0) {
                            if (ServerConfig.blessingFlag.equals("s0")) {
                                AccountManager.getInstance().addCash(cash);
                                cashText.setText("+" + BigDecimal.valueOf(cash).multiply(BigDecimal.valueOf(10000)).intValue());
                                cashText.setVisibility(VISIBLE);
                                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 100);
                                translateAnimation.setDuration(1200);
                                cashText.startAnimation(translateAnimation);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        cashText.setVisibility(GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                            // Independent of blessingFlag, smallCircleFlag s1 forwards the nonzero
                            // cash to the listener.
                            if (ServerConfig.smallCircleFlag.equals("s1") && roundListener != null) {
                                roundListener.onRewardCash(cash);
                            }
                        }
                        SoundPlayer.getInstance().play(getContext(), R.raw.round_repart);
                        // Runs on every code-1 reply, even with zero cash, and undoes the proStart
                        // false set by the s1 branch.
                        proStart = true;
                        progressView.resumeProgress();
                        if (showTips) {
                            // 完成一轮
                            handleRoundComplete(ServerConfig.reservedCounter * 1000);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 获取红包点击事件奖励参数
     */
    public void fetchRedReward() {
        // Asks the server for the claim offer. Without network nothing happens and no dialog
        // appears.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        RetrofitHttpManager.post("https://api.example/new/game/show_red_reward").execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String taskResult) {
                super.onSuccess(taskResult);
                Logger.d("task", "task rewardCoin=" + taskResult);
                try {
                    JSONObject jsonObject = new JSONObject(taskResult);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // Checked after the reply arrives, so hiding the round while the request
                        // is in flight still suppresses the dialog.
                        if (!roundVisible) {
                            return;
                        }
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        boolean adVideoFlag = dataJson.optBoolean("ad_video_flag");
                        double cash = dataJson.optDouble("cash");
                        int littleGoldCoin = dataJson.optInt("little_gold_coin");
                        String strExtraCash = dataJson.optString("video_cash");
                        long gold = dataJson.optLong("gold_coin");
                        // Under dszsyFlag s1 the dialog shows little_gold_coin in place of cash.
                        if (ServerConfig.dszsyFlag.equals("s1")) {
                            cash = littleGoldCoin;
                        }
                        // The dialog's outcome goes to reportPublicReward. Success sends the ad
                        // details with video true, and failure sends video false with empty ad
                        // fields.
                        DialogHelper.showRoundVideoDialog(context, "round", adVideoFlag, strExtraCash, gold, cash, "",
                                new DialogHelper.RewardCallback() {
                                    @Override
                                    public void onRewardSuccess(String cpm, String adId, String adNetworkPlacementId, boolean isClicked, boolean isServerSide) {
                                        reportPublicReward(true, cpm, adId, adNetworkPlacementId, isClicked, isServerSide);
                                    }

                                    @Override
                                    public void onRewardFailed() {
                                        reportPublicReward(false, "", "", "", false, false);
                                    }
                                });
                    } else if (jsonObject.optInt("code") == -103) {// 完成轮次数与服务端不一致
                        // On the next user-info update, finishedRounds is reloaded from
                        // AccountManager and progress restarts for the rounds that remain.
                        AccountManager.getInstance().addUserInfoListener(new AccountManager.UserInfoListener() {
                            @Override
                            public void onUserInfoUpdated(boolean hasNewFunc) {
                                finishedRounds = AccountManager.getInstance().getFinishedRounds();
                                roundCountText.setText(finishedRounds + "/" + roundLimit);
                                progressView.startProgress(ServerConfig.redCircleTime * 1000, roundLimit - finishedRounds - 1);
                            }
                        });
                    } else {
                        // Any other code shows the server message as a long toast, if there is
                        // one.
                        String msg = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(AppContextHolder.get(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * 领取红包奖励
     */
    public void reportPublicReward(boolean video, String cpm, String adId, String adNetworkPlacementId, boolean isClicked, boolean isServerSide) {
        // Claims the reward. Ad fields are sent only for a video claim, and isClicked goes under
        // ad_close. Today's date from ActivityUtils is used both as activity_date and for the
        // activity_num lookup.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        HashMap map = new HashMap();
        map.put("is_video", video);
        if (video) {
            map.put("cpm", cpm);
            map.put("ad_id", adId);
            map.put("ad_source", adNetworkPlacementId);
            map.put("ad_close", isClicked);
            map.put("is_app", isServerSide);
        }
        map.put("type", "red");
        // 添加活动参数字段到请求参数
        // 设备ID
        map.put("bd_did", ActivityUtils.getDeviceId());
        map.put("activity_id", "ad_shum");
        map.put("activity_date", ActivityUtils.getToday());
        map.put("activity_num", ActivityUtils.getActivityNum(ActivityUtils.getToday()));
        String jsonStr = "";
        // Encoded the same way as in requestRoundReward.
        if (ServerConfig.encryptEnabled) {
            jsonStr = AesUtils.encrypt(new Gson().toJson(map));
        } else {
            jsonStr = new Gson().toJson(map);
        }
        RetrofitHttpManager.post("https://api.example/new/game/public_reward").params("business_data", jsonStr)
                .execute(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String taskResult) {
                        super.onSuccess(taskResult);
                        Logger.d("round", "getReward=" + taskResult);
                        try {
                            JSONObject jsonObject = new JSONObject(taskResult);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                double cash = dataJson.optDouble("cash");
                                long gold = dataJson.optLong("gold_coin");
                                // 每轮次数
                                roundLimit = dataJson.optInt("red_circle_limit");
                                // 砍出提现引导
                                showExtractCashGuide = dataJson.optBoolean("show_extract_cash_guide");
                                // red_circle_limit has already replaced roundLimit above, and
                                // optInt yields 0 when the key is absent. A true
                                // extract-cash-guide flag is broadcast as MessageEvent(1).
                                if (showExtractCashGuide) {
                                    MessageBus.getInstance().post(new MessageEvent(1));
                                }
                                // 下轮红包奖励金额
                                JSONArray jsonArray = dataJson.optJSONArray("next_red_reward_list");
                                // The reward list is replaced only when the reply carries
                                // next_red_reward_list; otherwise the old amounts stay.
                                if (jsonArray != null) {
                                    nextRewardList.clear();
                                    nextRewardList = com.alibaba.fastjson.JSONObject.parseArray(jsonArray.toString(), Double.class);
                                }
                                // 重刷轮次
                                finishedRounds = 0;
                                // A claim starts a new cycle with finishedRounds reset to 0, so
                                // progress gets roundLimit - 1 (2 for a limit of 3), the same as
                                // initViews with nothing finished.
                                roundCountText.setText(finishedRounds + "/" + roundLimit);
                                progressView.startProgress(ServerConfig.redCircleTime * 1000, roundLimit - 1);
                                if (stopProgressOnReward) {
                                    progressView.pauseProgress();
                                }
                                // Cash and gold are credited before the blessing parsing below. An
                                // exception there is swallowed by the outer catch after the
                                // credit, and no event is posted.
                                AccountManager accountManager = AccountManager.getInstance();
                                accountManager.addCash(cash);
                                accountManager.addGold(gold);
                                // Video claims outside s0 carry blessings. Ids 1 to 4 go to their
                                // own counters, and other ids are skipped but still add to the
                                // total. For example, {id 1, count 2} and {id 5, count 1} add 2 to
                                // the first counter and post a total of 3.
                                if (!ServerConfig.blessingFlag.equals("s0") && video) {
                                    List<BlessingEntity> blessingModelList = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.optJSONObject("data").optJSONArray("blessing").toString(), BlessingEntity.class);
                                    if (blessingModelList != null && blessingModelList.size() > 0) {
                                        int blessingCount = 0;
                                        for (int i = 0; i < blessingModelList.size(); i++) {
                                            if (blessingModelList.get(i).getId() == 1) {
                                                accountManager.addBlessing1(blessingModelList.get(i).getCount());
                                            } else if (blessingModelList.get(i).getId() == 2) {
                                                accountManager.addBlessing2(blessingModelList.get(i).getCount());
                                            } else if (blessingModelList.get(i).getId() == 3) {
                                                accountManager.addBlessing3(blessingModelList.get(i).getCount());
                                            } else if (blessingModelList.get(i).getId() == 4) {
                                                accountManager.addBlessing4(blessingModelList.get(i).getCount());
                                            }
                                            blessingCount += blessingModelList.get(i).getCount();
                                        }
                                        MessageBus.getInstance().post(new LottieRedMessageEvent(2, gold, blessingModelList, blessingCount));
                                    }
                                } else {
                                    // Otherwise one type-1 event carries whichever of cash and
                                    // gold is nonzero. When both are zero, nothing is posted.
                                    if (cash != 0 && gold != 0) {
                                        MessageBus.getInstance().post(new LottieRedMessageEvent(1, cash, gold));
                                    } else if (cash != 0) {
                                        MessageBus.getInstance().post(new LottieRedMessageEvent(1, cash, 0L));
                                    } else if (gold != 0) {
                                        MessageBus.getInstance().post(new LottieRedMessageEvent(1, 0.0, gold));
                                    }
                                }
                            } else {
                                String msg = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(AppContextHolder.get(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * Pulses the view from 1 to 1.15 and back every 500 ms, repeating until hideView or detach.
     */
    private void startPulseAnimation(View view) {
        view.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // Stored so it can be cancelled later. A second call overwrites the reference without
        // cancelling the earlier set.
        pulseAnimator = animatorSet;
        // 缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);

        // 循环次数
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        // setDuration on the set applies to both children, so each up-and-back pass takes 500 ms.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        // 置于顶层
        view.bringToFront();
        // 开始动画
        animatorSet.start();
    }

    private void hideView(View view) {
        // Acts only on a visible view. clearAnimation stops view Animations, but the pulse is an
        // Animator and needs its own cancel.
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Raw screen coordinates of the down point and the latest move, compared against touch slop to
     * tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    /**
     * Layout position at ACTION_DOWN, the base that drag deltas are added to.
     */
    private int startTop = 0;
    private int startLeft = 0;
    private int touchStartX = 0;
    private int touchStartY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every action, consuming the events so the rest of the gesture keeps
        // arriving here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) event.getRawX();
                touchStartY = (int) event.getRawY();
                startTop = getTop();
                startLeft = getLeft();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, not the previous move, so each MOVE
                // places the view at start + delta.
                int touchEndX = (int) event.getRawX();
                int touchEndY = (int) event.getRawY();
                int deltaX = touchEndX - touchStartX;
                int deltaY = touchEndY - touchStartY;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                moveToPosition(deltaX, deltaY, startTop, startLeft);
                break;
            case MotionEvent.ACTION_UP:
                int touchX = (int) event.getRawX();
                int touchY = (int) event.getRawY();
                // On release the view snaps to a side by finger position. The left half gives left
                // margin 0. The right half asks for startLeft + screenWidth - width, which
                // moveToPosition clamps to the right edge: screen 1080, width 200 and startLeft
                // 100 give 980, clamped to 880.
                if (touchX <= ScreenUtils.getScreenWidth(context) / 2) {
                    moveToPosition(0, touchY - touchStartY, startTop, 0);
                } else {
                    moveToPosition(ScreenUtils.getScreenWidth(context) - getWidth(), touchY - touchStartY, startTop, startLeft);
                }
                // 未移动视为点击
                if (!ClickFilter.isFastClick()) {
                    if (Math.abs(downRawX - lastRawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                            Math.abs(downRawY - lastRawY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        Analytics.track("u_click_round_view", null);
                        onRoundClicked();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Hook with no body; onRoundClicked calls it before the login check.
     */
    public void onRoundStart() {
    }

    public void onRoundStop() {
    }

    /**
     * A tap claims only once finishedRounds reaches roundLimit, using the same login gate as
     * handleRoundComplete. Before that it shows a short fixed toast.
     */
    public void onRoundClicked() {
        if (finishedRounds >= roundLimit) {
            lastClickTime = System.currentTimeMillis();
            onRoundStart();
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWxLoginDialog(context, true);
            } else {
                fetchRedReward();
                lottieView.cancelAnimation();
                lottieView.setVisibility(View.GONE);
                redIcon.setVisibility(VISIBLE);
                hideView(guideView);
            }
        } else {
            Toast.makeText(context, "\u8f6c\u6ee13\u5708\u9886\u53d6\u5927\u989d\u7ea2\u5305\u54e6~", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Params are cast to RelativeLayout.LayoutParams, so the parent must supply that type. Margins
     * are clamped to stay on screen: with screen height 2000 and measured height 300, a top of
     * 1800 becomes 1700, and a negative value becomes 0.
     */
    private void moveToPosition(int deltaX, int deltaY, int startTop, int startLeft) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        int topMargin = startTop + deltaY;
        int leftMargin = startLeft + deltaX;
        int maxLeft = ScreenUtils.getScreenWidth(context) - getMeasuredWidth();
        int maxTop = ScreenUtils.getScreenHeight(context) - getMeasuredHeight();
        if (leftMargin < 0) {
            leftMargin = 0;
        } else if (leftMargin > maxLeft) {
            leftMargin = maxLeft;
        }
        if (topMargin < 0) {
            topMargin = 0;
        } else if (topMargin > maxTop) {
            topMargin = maxTop;
        }
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        setLayoutParams(params);
    }

    public void restorePosition() {
        // Saved margins read through SpUtils, defaulting to 0 when absent.
        int top = SpUtils.getInt("file_user_data", "key_round_top", 0);
        int left = SpUtils.getInt("file_user_data", "key_round_left", 0);
        LayoutParams params = (LayoutParams) getLayoutParams();
        // A top of 0 counts as unset and falls back to two-thirds of the screen height minus 60
        // dp, in integer math: a 1920 px screen gives 1920 / 3 * 2 = 1280 before the 60 dp is
        // subtracted. The left margin is applied as stored.
        if (top != 0) {
            params.topMargin = top;
        } else {
            // 默认高度为2/3
            params.topMargin = ScreenUtils.getScreenHeight(context) / 3 * 2 - ScreenUtils.dp2px(context, 60);
        }
        params.leftMargin = left;
        setLayoutParams(params);
    }

    /**
     * Current margins as last set by moveToPosition or restorePosition.
     */
    public int getTopMargin() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        return params.topMargin;
    }

    public int getLeftMargin() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        return params.leftMargin;
    }

    /**
     * Receives 0 from the s1 and s2 repeat branches, and the round's cash from requestRoundReward
     * when smallCircleFlag is s1.
     */
    public interface RoundListener {
        void onRewardCash(double cash);
    }
}
