/*
 * Shows a server-fed list of tasks and a watch-a-video-for-coins button, and turns each successful
 * reward reply into a local balance update plus a fly-to-balance animation. Loading is tied to
 * visibility: setUserVisibleHint and onResume call loadData, which fetches only while the fragment
 * is visible and refills pass_tasks_list, the list instance the adapter also reads. Tapping a task
 * opens a video dialog whose success callback calls getReward; the button plays a reward video
 * whose finish calls getGold. Both post encrypted-or-plain JSON, credit AccountManager, then
 * lottieAnimInit, setRedViewAnim, animCountTimer and setLottieViewAnim drop ten icons and move
 * them one by one toward the title icons.
 */
package com.callevex.video.home.task;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.TaskMessageEvent;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.task.entity.TaskEntity;

import app.config.AccountManager;
import app.config.HttpCallback;
import app.config.Analytics;
import app.config.ServerConfig;
import app.config.DialogHelper;
import app.config.ClickFilter;
import app.config.ToastUtils;
import app.config.ActivityUtils;
import app.config.TimeFormatter;
import app.config.AdInitializer;
import app.config.SoundPlayer;
import app.config.AppContextHolder;
import app.config.Logger;
import app.config.NetworkUtils;

import app.config.StatusBarHelper;
import app.config.MessageBus;
import app.config.EventSubscribe;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TaskFragment extends BaseFragment {
    private static final String TAG = "TaskFragment";
    private View rootView;
    private TitleView mTitleView;
    private TextView tvFinish;
    private RelativeLayout titleLeft,titleRight;
    private LinearLayout layout_net_empty;
    private RecyclerView recycler_task;
    private PassTaskAdapter passTaskAdapter;
    /**
     * The same list object is handed to PassTaskAdapter in initView, so loadData must clear and
     * addAll in place; assigning a new list here would leave the adapter showing stale rows.
     */
    private List<TaskEntity.DataBean.TaskListBean> pass_tasks_list;
    private ProgressBar taskProgress;
    private TextView tvCoinCount;
    private TextView taskBtn;
    /**
     * Holds the timer started by startGoldTimer so that hiding the fragment in setUserVisibleHint
     * can cancel it.
     */
    private CountDownTimer countDownTimer;
    private RelativeLayout rewardToast,rewardCashToast,rewardGoldToast;
    private TextView tvToastCash,tvToastGold,tvToastCash2,tvToastGold2;
    private RelativeLayout rlCashAnim,rlGoldAnim;
    private ImageView cashImg,coinImg,ivCash,ivGold,ivCashIcon2,ivGoldIcon2;
    /**
     * Its text doubles as the video button's state: an empty string means a video may be watched,
     * while any other text is the countdown shown to the user instead.
     */
    private TextView tvRewardTime;

    /**
     * isFirstEnter comes from BaseFragment; when it is false, becoming visible restyles the status
     * bar and reloads the list, and becoming hidden stops any running countdown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            loadData(true);
        }
        if (isVisibleToUser) {
            // Any round dialog still on screen is closed each time the page becomes visible.
            DialogHelper.dismissRoundDialog();
        }
        if (!isVisibleToUser && countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (isVisibleToUser && null != mTitleView) {
            mTitleView.refreshCashTip();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before addListener and before the view is returned, because the
        // listeners and loadData callbacks write to the views it looks up.
        rootView = inflater.inflate(R.layout.fragment_no_day_task, container, false);
        initView();
        addListener();
        return rootView;
    }

    private void initView() {
        mTitleView = rootView.findViewById(R.id.title_view);
        tvFinish = rootView.findViewById(R.id.tv_finish);
        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        recycler_task = rootView.findViewById(R.id.recycler_task);
        recycler_task.setFocusable(false);
        taskProgress = rootView.findViewById(R.id.task_progress);
        tvCoinCount = rootView.findViewById(R.id.tv_coin_count);
        taskBtn = rootView.findViewById(R.id.ib_task_btn);
        tvRewardTime = rootView.findViewById(R.id.tv_reward_time);
        pass_tasks_list = new ArrayList<>();
        passTaskAdapter = new PassTaskAdapter(getActivity(), pass_tasks_list);
        // Rapid taps are dropped by ClickFilter; a rewarded dialog reports through
        // onRewardSuccess, which passes the ad details and this row's task id to getReward with
        // isVideo set to true.
        passTaskAdapter.setOnItemClickListener(new PassTaskAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, TaskEntity.DataBean.TaskListBean taskBean) {
                if (ClickFilter.isFastClick()) {
                    return;
                }
                try {
                    DialogHelper.showRoundVideoDialog(getActivity(), "task", false, taskBean.getReward(), taskBean.getTask_gold_coin(), 0.0, "", new DialogHelper.RewardCallback() {
                        @Override
                        public void onRewardSuccess(String cpm, String adsource, String unitId, boolean ad_close, boolean isApp) {
                            getReward(true, cpm, adsource, unitId, ad_close, isApp, taskBean.getTask_id());
                        }

                        @Override
                        public void onRewardFailed() { }
                    });
                } catch (Exception e) { }
            }
        });
        // canScrollVertically returns false, so the list does not scroll on its own.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler_task.setLayoutManager(manager);
        recycler_task.setAdapter(passTaskAdapter);

        // Starting with empty text puts the button in its ready state; only startGoldTimer writes
        // countdown text here.
        tvRewardTime.setText("");
        taskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check is keyed by this view's id.
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                // Empty text means no cooldown is running, so the video is offered; otherwise the
                // branch below repeats the remaining time as a centered toast.
                if (tvRewardTime.getText().toString().equals("")) {
                    Analytics.track("b_click_task_gold_video", null);
                    AdInitializer.getInstance().showRewardVideo(getActivity(), new AdInitializer.AdVideoListener() {
                        @Override
                        public void onVideoShow(String tag) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("dialogType", "task");
                            Analytics.track("b_show_video", map);
                        }

                        @Override
                        public void onVideoClose(String tag){ }

                        @Override
                        public void onVideoError(String tag){}

                        @Override
                        public void onVideoFinish(String tag, boolean isReward, String cpm, String adSource, String unitId, boolean ad_close, boolean isApp) {
                            // When the video was skipped, only a toast is shown and no reward
                            // request is sent; a rewarded finish hands the ad details to getGold.
                            if (!isReward) {
                                ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取奖励失败", Toast.LENGTH_LONG);
                            } else {
                                getGold(cpm, adSource, unitId, ad_close, isApp);
                            }
                        }
                    }, AdInitializer.getRewardSlotId(),null,"看视频得元宝，立即提现");
                } else {
                    DialogHelper.showCenterToast(tvRewardTime.getText().toString());
                }
            }
        });

        rewardToast = rootView.findViewById(R.id.reward_toast);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);

        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);
        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);

        rlCashAnim = rootView.findViewById(R.id.rl_cash_anim);
        rlGoldAnim = rootView.findViewById(R.id.rl_gold_anim);
        cashImg = rootView.findViewById(R.id.cash_img);
        coinImg = rootView.findViewById(R.id.coin_img);
        ivCash = rootView.findViewById(R.id.iv_cash);
        ivGold = rootView.findViewById(R.id.iv_gold);
        ivCashIcon2 = rootView.findViewById(R.id.iv_cash_icon2);
        ivGoldIcon2 = rootView.findViewById(R.id.iv_gold_icon2);

        // The typeface is loaded from the app's assets once per view creation and shared by all
        // four reward toast labels.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/new_version_font.TTF");
        tvToastCash.setTypeface(typeface);
        tvToastGold.setTypeface(typeface);
        tvToastCash2.setTypeface(typeface);
        tvToastGold2.setTypeface(typeface);
    }

    /**
     * true hides the list and the finish label and shows the retry layout, whose click reloads the
     * list and refreshes the account; false shows the list and hides the retry layout but leaves
     * tvFinish for loadData to set.
     */
    private void set404Visibility(boolean visibility) {
        if (visibility) {
            tvFinish.setVisibility(View.GONE);
            recycler_task.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(false);
                    AccountManager.getInstance().refresh();
                }
            });

        } else {
            recycler_task.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    private void addListener() {
        // Registration happens once per created view and is paired with unregister in
        // onDestroyView, so each view lifetime subscribes exactly once.
        MessageBus.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageBus.getInstance().unregister(this);
    }

    /**
     * Receives TaskMessageEvent on the main thread; the body is empty, so the event changes
     * nothing here.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskMessageEvent messageEvent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume triggers a reload; loadData itself returns at once when the fragment is not
        // the visible page.
        loadData(false);
        initImmersionBar();
    }

    /**
     * The isFirst argument does not change any step below.
     */
    private void loadData(boolean isFirst) {
        if (!getUserVisibleHint()) {
            return;
        }
        // Without a network the retry layout is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        RetrofitHttpManager.post("https://api.example/new/task/task_list").execute(new HttpCallback<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger.d("task", "task list=" + s);
                try {
                    JSONObject task_list_object = new JSONObject(s);
                    // Any reply that parses as JSON hides the retry layout, even when its code is
                    // not 1.
                    set404Visibility(false);
                    // Only code 1 is treated as success; for example a reply of code 1 with an
                    // empty task_list clears the rows and shows tvFinish, while any other code
                    // only toasts a non-empty server message.
                    if (task_list_object.optInt("code") == 1) {
                        TaskEntity task_list_respnse = GsonUtils.getGson().fromJson(s, TaskEntity.class);
                        pass_tasks_list.clear();
                        pass_tasks_list.addAll(task_list_respnse.getData().getTask_list());
                        passTaskAdapter.notifyDataSetChanged();
                        if (pass_tasks_list.size() > 0) {
                            tvFinish.setVisibility(View.GONE);
                        } else {
                            tvFinish.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String message = task_list_object.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(AppContextHolder.get(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception ignored) {
                    set404Visibility(true);
                }
            }

            @Override
            public void onError(ApiException e) {
                set404Visibility(true);
            }
        });
    }

    /**
     * Counts down in one-second steps; each tick shows whole seconds left, so 61500 ms remaining
     * is formatted as 61 seconds before the suffix is added.
     */
    public void startGoldTimer(long subMillis) {
        countDownTimer = new CountDownTimer(subMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvRewardTime.setText(TimeFormatter.format(millisUntilFinished / 1000) + "后恢复");
            }

            @Override
            public void onFinish() {
                taskBtn.setBackgroundResource(R.drawable.btn_round_red);
                tvRewardTime.setText("");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }.start();
    }

    @Override
    public void initImmersionBar() {
        // The status bar is restyled with dark icons only while this page is visible, so a hidden
        // page does not override another page's style.
        if (getUserVisibleHint()) {
            StatusBarHelper.with(this)
                    .darkFont(true)
                    .init();
        }
    }

    /**
     * 获取金币奖励
     */
    public void getReward(boolean isVideo, String cpm, String adSource, String unitId, boolean ad_close, boolean isApp, String task_id) {
        // With no network the reward request is skipped with no message to the user.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        HashMap<String, Object> rewardParams = new HashMap<>();
        rewardParams.put("is_video", isVideo);
        // Ad fields are sent only for video rewards; a non-video reward sends is_video false plus
        // the common fields.
        if (isVideo) {
            //如果是视频信息
            rewardParams.put("cpm", cpm);
            rewardParams.put("ad_id", adSource);
            rewardParams.put("ad_source", unitId);
            rewardParams.put("ad_close", ad_close);
            rewardParams.put("is_app", isApp);
        }
        // The task id and the fixed type identify which task is being paid.
        rewardParams.put("id", task_id);
        rewardParams.put("type", "new_task");

        // Device id and today's activity counters are added to every reward request.
        rewardParams.put("bd_did", ActivityUtils.getDeviceId());
        rewardParams.put("activity_id", "ad_shum");
        rewardParams.put("activity_date", ActivityUtils.getToday());
        rewardParams.put("activity_num",  ActivityUtils.getActivityNum(ActivityUtils.getToday()));

        // The map is serialized to JSON and, when ServerConfig.encryptEnabled is set,
        // AES-encrypted before being sent as the single business_data form field.
        String params = new Gson().toJson(rewardParams);
        if (ServerConfig.encryptEnabled){
            params = AesUtils.encrypt(new Gson().toJson(rewardParams));
        }
        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/new/game/public_reward").params("business_data", params);
        postRequest.execute(new HttpCallback<String>() {

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger.d("round", "getReward=" + s);
                try {
                    JSONObject task_list_object = new JSONObject(s);
                    // On code 1 the reward is tracked with type 1 for video and 0 otherwise before
                    // the amounts are read.
                    if (task_list_object.optInt("code") == 1) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", task_id);
                        if (isVideo) {
                            map.put("type", "1");
                        } else {
                            map.put("type", "0");
                        }
                        Analytics.track("u_get_task_reward", map);

                        // If data is absent, data_object is null, the next call throws, and the
                        // catch below drops the whole reply with no balance change or animation.
                        JSONObject data_object = task_list_object.optJSONObject("data");
                        double cash = data_object.optDouble("cash");
                        String cash_string = data_object.optString("cash");
                        long gold = data_object.optLong("gold_coin");

                        AccountManager instance = AccountManager.getInstance();
                        // Cash and gold are credited to the local account before any animation, so
                        // the balance changes even if the animation code later throws.
                        instance.addCash(cash);
                        instance.addGold(gold);

                        // The animation style follows which amounts are non-zero: both gives style
                        // 0, cash only gives 1, gold only gives 2, and both zero shows nothing.
                        if (cash != 0 && gold != 0) {
                            //双飞金币动画
                            int cashStyle = 0;
                            lottieAnimInit(cashStyle);
                            //Toast cash animation
                            tvToastCash.setText("+" + BigDecimal.valueOf(cash).setScale(isInteger(cash) ? 0 : 2, BigDecimal.ROUND_DOWN) + "元");
                            //Toast gold animation
                            if (AccountManager.getInstance().isGoldDecimalMode()) {
                                // In decimal mode gold is divided by 10000 and truncated to two
                                // places: 25000 shows as +2.50元, 30000 as +3元, and 50 gives 0.00,
                                // which is whole and shows as +0元.
                                BigDecimal bigDecimal = new BigDecimal(gold).divide(new BigDecimal(10000))
                                        .setScale(gold % 10000 == 0 ? 0 : 2, BigDecimal.ROUND_DOWN);
                                boolean isInteger = Math.ceil(bigDecimal.doubleValue()) == Math.floor(bigDecimal.doubleValue());
                                String goldCount = isInteger ? "" + new BigDecimal(bigDecimal.doubleValue()).setScale(0, BigDecimal.ROUND_DOWN) : new DecimalFormat("0.00").format(bigDecimal.doubleValue());
                                tvToastGold.setText("+" + goldCount + "元");
                            } else {
                                // Outside decimal mode the raw gold count is shown, for example
                                // +120.
                                tvToastGold.setText("+" + gold);
                            }
                            //setRedViewAnim
                            setRedViewAnim(cashStyle, rewardToast);
                        } else if (cash == 0 && gold != 0) {
                            //金币动画
                            int coinStyle = 2;
                            lottieAnimInit(coinStyle);
                            //Toast animation
                            if (AccountManager.getInstance().isGoldDecimalMode()) {
                                // Same conversion as the combined case above; only the target
                                // label differs.
                                BigDecimal bigDecimal = new BigDecimal(gold).divide(new BigDecimal(10000))
                                        .setScale(gold % 10000 == 0 ? 0 : 2, BigDecimal.ROUND_DOWN);
                                boolean isInteger = Math.ceil(bigDecimal.doubleValue()) == Math.floor(bigDecimal.doubleValue());
                                String goldCount = isInteger ? "" + new BigDecimal(bigDecimal.doubleValue()).setScale(0, BigDecimal.ROUND_DOWN) : new DecimalFormat("0.00").format(bigDecimal.doubleValue());
                                tvToastGold2.setText("+" + goldCount + "元");
                            } else {
                                tvToastGold2.setText("+" + gold);
                            }
                            //setRedViewAnim
                            setRedViewAnim(coinStyle, rewardGoldToast);
                        } else if (gold == 0 && cash != 0) {
                            //现金动画
                            int cashStyle2 = 1;
                            lottieAnimInit(cashStyle2);
                            //Toast animation
                            tvToastCash2.setText("+" + BigDecimal.valueOf(cash).setScale(isInteger(cash) ? 0 : 2, BigDecimal.ROUND_DOWN) + "元");
                            //setRedViewAnim
                            setRedViewAnim(cashStyle2, rewardCashToast);
                        }
                    } else {
                        // A non-success code only shows the server message when it is non-empty.
                        String message = task_list_object.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(AppContextHolder.get(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * True when the value has no fractional part, for example 2.0 gives true and 2.5 gives false;
     * NaN compares unequal and gives false.
     */
    public static boolean isInteger(double number) {
        return Math.ceil(number) == Math.floor(number);
    }

    /**
     * Plays the reward sound, then fills the animation containers; the style codes 0, 1 and 2 mean
     * the same as in setRedViewAnim.
     */
    private void lottieAnimInit(int style) {
        SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
        if (style == 0) {
            // 0双飞动画
            cashInit(ivCash);
            goldInit(ivGold);
        } else if (style == 1) {
            // 1现金动画
            cashInit(ivCashIcon2);
        } else if (style == 2) {
            //2金币动画
            goldInit(ivGoldIcon2);
        }
    }

    /**
     * Clearing the container first keeps icons from a previous reward from piling up; ten icons
     * are then placed at the anchor icon's screen position.
     */
    private void cashInit(ImageView ivCash) {
        rlCashAnim.removeAllViews();
        int[] ivCashLocation = new int[2];
        ivCash.getLocationOnScreen(ivCashLocation);

        for (int i = 0; i < 10; i++) {
            ImageView ivCashRedImg = new ImageView(getActivity());
            ivCashRedImg.setBackgroundResource(R.drawable.task_red_icon);
            ivCashRedImg.setX(ivCashLocation[0]);
            ivCashRedImg.setY(ivCashLocation[1]);
            rlCashAnim.addView(ivCashRedImg);
        }
    }

    /**
     * Mirrors cashInit for the gold container, using the gold icon drawable and anchor.
     */
    private void goldInit(ImageView ivGold) {
        rlGoldAnim.removeAllViews();
        int[] ivGoldLocation = new int[2];
        ivGold.getLocationOnScreen(ivGoldLocation);

        for (int i = 0; i < 10; i++) {
            ImageView ivGoldImg = new ImageView(getActivity());
            ivGoldImg.setBackgroundResource(R.drawable.task_gold_icon);
            ivGoldImg.setX(ivGoldLocation[0]);
            ivGoldImg.setY(ivGoldLocation[1]);
            rlGoldAnim.addView(ivGoldImg);
        }
    }

    /**
     * 获取金币奖励
     */
    public void getGold(String cpm, String adSource, String unitId, boolean ad_close, boolean isApp) {
        // Video-only gold reward for the button: no task id is sent and is_video is fixed at true;
        // with no network it returns without a message.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        HashMap<String, Object> rewardParams = new HashMap<>();
        rewardParams.put("type", "task_ss");
        rewardParams.put("cpm", cpm);
        rewardParams.put("ad_id", adSource);
        rewardParams.put("ad_source", unitId);
        rewardParams.put("ad_close", ad_close);
        rewardParams.put("is_app", isApp);
        rewardParams.put("is_video", true);
        rewardParams.put("bd_did", ActivityUtils.getDeviceId());
        rewardParams.put("activity_id", "ad_shum");
        rewardParams.put("activity_date", ActivityUtils.getToday());
        rewardParams.put("activity_num", ActivityUtils.getActivityNum(ActivityUtils.getToday()));

        // Serialized and optionally encrypted the same way as in getReward.
        String params = new Gson().toJson(rewardParams);
        if (ServerConfig.encryptEnabled){
            params = AesUtils.encrypt(new Gson().toJson(rewardParams));
        }
        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/new/game/public_reward").params("business_data", params);
        postRequest.execute(new HttpCallback<String>() {

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger.d("round", "getReward=" + s);
                try {
                    JSONObject task_list_object = new JSONObject(s);
                    // Replies with any code other than 1 are ignored without a message.
                    if (task_list_object.optInt("code") == 1) {

                        JSONObject data_object = task_list_object.optJSONObject("data");
                        long gold = data_object.optLong("gold_coin");

                        AccountManager instance = AccountManager.getInstance();
                        // Only gold is credited here; any cash in the reply is not read.
                        instance.addGold(gold);

                        //金币动画
                        int coinStyle = 2;
                        lottieAnimInit(coinStyle);
                        //Toast animation
                        tvToastGold2.setText("+" + gold);
                        //setRedViewAnim
                        setRedViewAnim(coinStyle, rewardGoldToast);

                        // The list is reloaded after a successful gold reward so the page reflects
                        // the server's new state.
                        loadData(false);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Style 0 animates both containers, 1 only cash and 2 only gold; note that animCountTimer uses
     * its own codes, 0 for cash and 1 for gold.
     */
    public void setRedViewAnim(int style, View tvToastAnim) {
        if (style == 0) {
            // 0双飞动画
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            animCountTimer(rlGoldAnim, 1);
        } else if (style == 1) {
            // 1现金动画
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
        } else if (style == 2) {
            //2金币动画
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
        }
        //TOAST
        tvToastAnim.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        tvToastAnim.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The handler is bound to the calling thread's looper; animation callbacks arrive
                // on the main thread, so the hide runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvToastAnim.setVisibility(View.GONE);
                    }
                },1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * A 2500 ms timer ticking every 120 ms launches one icon per tick, so ten icons all leave
     * within about 1.2 seconds and later ticks do nothing; at the end the container is hidden and
     * the matching title icon pulses.
     */
    private void animCountTimer(RelativeLayout rlAnim, int style) {
        try {
            new CountDownTimer(2500, 120) {
                // Children are taken from the last index down, so when a finished icon removes
                // itself, the lower indices still to be launched do not shift.
                int i = rlAnim.getChildCount() - 1;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (i >= 0) {
                        ImageView redView = (ImageView) rlAnim.getChildAt(i);
                        // Style 0 flies toward cashImg, any other style toward coinImg.
                        setLottieViewAnim(rlAnim, redView, style == 0 ? cashImg : coinImg);
                        i--;
                    }
                }

                @Override
                public void onFinish() {
                    if (rlAnim != null) {
                        rlAnim.setVisibility(View.GONE);
                    }

                    // Style 0 pulses the left title area and style 1 the right one.
                    if (style == 0 && titleLeft != null) {
                        Animation rewardAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                        titleLeft.startAnimation(rewardAnimation);
                    } else if (style == 1 && titleRight != null) {
                        Animation rewardAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                        titleRight.startAnimation(rewardAnimation);
                    }
                }
            }.start();
        } catch (Exception e) {

        }
    }

    /**
     * Moves the icon from its own screen position to the target icon's screen position over 1200
     * ms, then removes it from its container so repeated rewards do not leave icons behind.
     */
    private void setLottieViewAnim(RelativeLayout parent, ImageView view, ImageView targetview) {
        int[] xy = getViewLocation(view);
        int[] targetxy = getViewLocation(targetview);//金币位置
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", xy[0], targetxy[0]);
        translationX.setDuration(1200);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", xy[1], targetxy[1]);
        translationY.setDuration(1200);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(translationX, translationY);
        animationSet.start();
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (parent != null) {
                    parent.removeView(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private int[] getViewLocation(View view) {
        int[] location = new int[2];
        // Fills a two-element array with the view's on-screen x and y in pixels.
        view.getLocationOnScreen(location);
        return location;
    }


    /**
     * Keeps the calendar day of subMillis in the default time zone and replaces the hour, minute
     * and second; milliseconds are kept, so 15:20:45.300 with 0, 0, 0 gives 00:00:00.300 of the
     * same day.
     */
    public static long getTime(long subMillis, int hour, int minute, int second){//time传入毫秒数
        Date date = new Date(subMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);//小时
        calendar.set(Calendar.MINUTE, minute);//分钟
        calendar.set(Calendar.SECOND, second);//秒
        return calendar.getTime().getTime();//返回:毫秒
    }

    @Override
    public String getPageId() {
        // Fixed page identifier returned to BaseFragment.
        return "p_task";
    }
}
