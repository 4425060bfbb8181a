package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.ControlVideoMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.union.sdk.utils.OutReportUtils;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.entity.SignInEntity;

import app.config.AccountManager;
import app.config.Analytics;
import app.config.ServerConfig;
import app.config.DialogHelper;
import app.config.HttpCallback;
import app.config.WidgetFactory;
import app.config.ScreenUtils;
import app.config.ClickFilter;
import app.config.ActivityUtils;
import app.config.TimeFormatter;
import app.config.SoundPlayer;
import app.config.PlayStateManager;
import app.config.BezierUtils;
import app.config.MessageBus;
import app.config.EventSubscribe;
import app.config.ImageLoader;
import app.config.Logger;
import app.config.SpUtils;
import app.config.GuideController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Hosts the SDK draw video feed and overlays the reward widgets on it. It registers with
 * MessageBus in onCreateView and unregisters in onDestroy. Of the account callbacks, only
 * updateAccountInfo acts.
 */
public class DPVideoFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {

    private static final String TAG = "DPVideoFragment";

    private TitleView mTitleView;
    private RelativeLayout titleLeft;
    private ImageView cashImg;
    private ValueAnimator wordCashValueAnimator;
    private RelativeLayout rlSignin;
    private TextView tvGoldTime;
    private ImageView coinImg;
    private RelativeLayout rlGold;
    private CountDownTimer goldCountDownTimer;
    private RoundView roundView;
    private GuideController withdraw_guide;
    private long millisTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on the day task countdown. Each tick overwrites it, so pausing and restarting
     * with this value continues the countdown instead of starting over.
     */
    private int dayTimer = 10;
    private SimpleDateFormat format;
    private Calendar calendarInstance;
    RelativeLayout rlWithNotice;
    private ImageView ivNoticeImg;
    TextView tvNoticeName, tvNoticeMoney, tvNoticeTime, tvNoticeDesc;
    /**
     * Set when an ad shows and cleared when it continues after a pause. It limits play state
     * resume to the first ad start after a show.
     */
    private boolean isFirstAd = false;
    private View rootView;
    /**
     * Content video plays since the last ad show. It is only counted in drawAutoFlag "s1".
     */
    private int currentCount = 0;
    /**
     * Threshold on currentCount that chooses between the short (A) and long (B) auto-advance delay
     * ranges. All five values are replaced from ServerConfig in initView.
     */
    private int autoCurrentCount = 7;
    private int minA = 3;
    private int maxA = 6;
    private int minB = 20;
    private int maxB = 40;
    private Random random = new Random(); // 创建Random对象
    /**
     * Advances the draw feed by one page. It is posted after an ad shows in "s1" mode and removed
     * when a content video starts or the fragment is destroyed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showNextDrawPage();
        }
    };
    private RelativeLayout rlDay;
    private TextView tvDayDec;
    private TextView tvDayTime;
    private BarrageView2 barrageView;
    private CountDownTimer dayDownTimer;
    private ImageView checkboxIcon, ivGoldIcon2, ivCashIcon2;
    private RelativeLayout rlCashAnim, rlGoldAnim;
    private ImageView ivCash, ivGold;
    private RelativeLayout rewardToast, rewardCashToast, rewardGoldToast, titleRight;
    private TextView tvToastCash, tvToastGold, tvToastCash2, tvToastGold2;
    private TextView tvwordCashanim;
    private IDPWidget mIDPWidget;
    private Fragment mDrawFragment;
    private boolean mIsVisible = false;
    /**
     * Videos counted today. It is reset when the stored date differs from today, and written back
     * only in onPause, so a process ended without onPause loses the increments since.
     */
    private int todayCount = 0;
    /**
     * Next milestone above 125 that triggers a withdrawal notice. It is not persisted and starts
     * again at 140 for every new fragment.
     */
    private int addVideoCount = 140;
    /**
     * Furthest page position reached in this fragment's lifetime. Only pages beyond it are treated
     * as new.
     */
    private int currentPos = 0;
    private int mPosition = 0;
    /**
     * Start time of the current page, in epoch milliseconds. It is used for the 4 second counting
     * rule and the slide reward playtime.
     */
    private long playTime = 0;
    /**
     * False while a content video plays, true from an ad start. onDPAdPlayPause only stops the
     * timers while it is true.
     */
    private boolean isPause = true;

    @Override
    public String getPageId() {
        return "p_dp_video";
    }

    /**
     * Order matters: the date state must exist before initView, views must exist before the feed
     * is created, and playTime starts once everything is set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dp_video_full_screen, container, false);
        MessageBus.getInstance().register(this);
        todayVideoCount();
        initView();
        showNewUserGuideDialog();
        playTime = System.currentTimeMillis();
        return rootView;
    }

    /**
     * Also creates format and calendarInstance, which the barrage and notice handlers use later,
     * so this must run before any of them. The calendar is read once here, so notices show the
     * date the fragment was created.
     */
    private void todayVideoCount() {
        format = new SimpleDateFormat("yyyy年MM月dd日");
        calendarInstance = Calendar.getInstance();
        calendarInstance.add(Calendar.DATE, 0);
        String todayDate = format.format(calendarInstance.getTime());
        // The stored date defaults to today, so a first run reads the stored count, which defaults
        // to 0.
        String currentDate = SpUtils.getString("file_user_data", "key_date", todayDate);
        if (!currentDate.equals(todayDate)) {
            todayCount = 0;
            SpUtils.putString("file_user_data", "key_date", todayDate);
        } else {
            todayCount = SpUtils.getInt("file_user_data", "key_video_count", 0);
        }
        // The notice on entry is only requested after more than two launches.
        if(AccountManager.getInstance().getLaunchCount()>2){
            loadNoticeData();
        }
    }

    /**
     * This can run before onCreateView, so every view is null-checked. Hiding the page pauses the
     * day timer and play state and dismisses the round dialog; showing it refreshes the cash tip.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        setDrawFragmentVisible(isVisibleToUser);
        if (isVisibleToUser && roundView != null) {
            roundView.onRoundStop();
        } else if (!isVisibleToUser && roundView != null) {
            roundView.onRoundStart();
            pauseDayTimer();
            PlayStateManager.getInstance().pause();
            DialogHelper.dismissRoundDialog();
        }

        if (roundView != null) {
            roundView.setRoundVisible(isVisibleToUser);
        }
        if (isVisibleToUser && mTitleView != null) {
            mTitleView.refreshCashTip();
        }
    }

    /**
     * Skips when the hint is already the requested value, so repeated show and hide requests do
     * not re-notify the SDK fragment.
     */
    private void setDrawFragmentVisible(boolean visible) {
        if (mDrawFragment != null) {
            if (visible == mDrawFragment.getUserVisibleHint()) {
                return;
            }
            mDrawFragment.setUserVisibleHint(visible);
        }
    }

    private void initView() {
        dayTimer = AccountManager.getInstance().getDayTimerSeconds();
        currentCount = 0;
        autoCurrentCount = ServerConfig.randomKey;
        minA = ServerConfig.randomAMin;
        maxA = ServerConfig.randomAMax;
        minB = ServerConfig.randomBMin;
        maxB = ServerConfig.randomBMax;
        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);

        mTitleView = rootView.findViewById(R.id.title_view_top);

        barrageView = rootView.findViewById(R.id.barrage_view);
        checkboxIcon = rootView.findViewById(R.id.checkbox_icon);

        rlGold = rootView.findViewById(R.id.rl_gold);
        rlGold.setOnClickListener(this);
        tvGoldTime = rootView.findViewById(R.id.tv_gold_time);

        roundView = rootView.findViewById(R.id.round_view);

        rlWithNotice = rootView.findViewById(R.id.rl_with_notice);
        ivNoticeImg = rootView.findViewById(R.id.iv_notice_img);
        tvNoticeName = rootView.findViewById(R.id.tv_notice_name);
        tvNoticeMoney = rootView.findViewById(R.id.tv_notice_money);
        tvNoticeTime = rootView.findViewById(R.id.tv_notice_time);
        tvNoticeDesc = rootView.findViewById(R.id.tv_notice_desc);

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
        tvwordCashanim = rootView.findViewById(R.id.tv_word_cash_anim);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/new_version_font.TTF");
        tvToastCash.setTypeface(font);
        tvToastGold.setTypeface(font);
        tvToastCash2.setTypeface(font);
        tvToastGold2.setTypeface(font);

        rlDay = rootView.findViewById(R.id.rl_day);
        rlDay.setOnClickListener(this);
        tvDayDec = rootView.findViewById(R.id.tv_day_dec);
        tvDayDec.setText(Html.fromHtml("点击<font color=#F31D28>领取红包</font>"));
        tvDayTime = rootView.findViewById(R.id.tv_day_time);
        // Same condition as in startDayTimer; outside it the day widget never shows and the timer
        // never runs.
        if (ServerConfig.dayOptFlag.equals("s1") && ServerConfig.reviewing == 0) {
            rlDay.setVisibility(View.VISIBLE);
        } else {
            rlDay.setVisibility(View.GONE);
        }
        // Starts the box countdown on entry only when no gold is left.
        if (AccountManager.getInstance().getRemainingGold() <= 0) {
            gold();
        }

        if (ServerConfig.reviewing == 0) {
            initBarrageView();
            roundView.restorePosition();
            roundView.setRoundListener(new RoundView.RoundListener() {
                @Override
                public void onRewardCash(double cash) {
                    cashAnim(cash);
                }
            });
        }
        rlSignin = rootView.findViewById(R.id.rl_signin);
        rlSignin.setOnClickListener(this);
        // Hides the sign-in entry when signing is finished or sign_day is 0. A missing data object
        // ends in the catch and leaves visibility unchanged.
        RetrofitHttpManager.post("https://api.example/new/clock_in/get_new_list")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject jsonMsg = new JSONObject(result);
                            int code = jsonMsg.optInt("code");
                            if (code == 1) {
                                SignInEntity signInEntity = GsonUtils.getGson().fromJson(result, SignInEntity.class);
                                if (signInEntity != null) {
                                    SignInEntity.DataBean data = signInEntity.getData();
                                    if (data.isFinish_sign() || data.getSign_day() == 0) {
                                        rlSignin.setVisibility(View.GONE);
                                    } else {
                                        rlSignin.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Logger.e(TAG, "Exception " + ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
        hideMarket();
    }

    private void initBarrageView() {
        if (ServerConfig.reviewing == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.VISIBLE);
        // The barrage is on by default when no choice has been stored.
        if (SpUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
            barrageView.start();
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }

        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isFastClick()) {
                    return;
                }
                // Toggles from the stored flag rather than the view state, so the stored value is
                // the single source of truth.
                if (SpUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
                    Analytics.track("b_click_barrage_close",null);
                    barrageView.stop();
                    barrageView.setVisibility(View.INVISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    Analytics.track("b_click_barrage_open",null);
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * The amount is shown as cash × 10000, truncated, for example 0.0123 shows "+123". The path
     * starts at the round view, bends through the screen's horizontal centre 170 dp above it, and
     * ends near the cash image.
     */
    private void cashAnim(double cash) {
        tvwordCashanim.setVisibility(View.VISIBLE);
        Double value = cash * 10000;
        tvwordCashanim.setText("+" + value.intValue());
        wordCashValueAnimator = new ValueAnimator();
        wordCashValueAnimator.setDuration(1500);
        wordCashValueAnimator.setObjectValues(new PointF(0, 0));
        wordCashValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                tvwordCashanim.setX(pointF.x);
                tvwordCashanim.setY(pointF.y);
            }
        });

        int centerX = ScreenUtils.getScreenWidth(getContext()) / 2;
        int bendHeight = ScreenUtils.dp2px(getActivity(), 170.f);
        wordCashValueAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // Positions are read on every frame, so a view that moves during the 1.5 s
                // animation shifts the path.
                return BezierUtils.evaluate(fraction,
                        new PointF(roundView.getLeft(), roundView.getTop()),
                        new PointF(centerX, roundView.getTop() - bendHeight),
                        new PointF(cashImg.getLeft() + 20, cashImg.getTop() + 20));
            }
        });

        wordCashValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvwordCashanim.setVisibility(View.GONE);
                if (titleLeft != null) {
                    Animation scaleAnimation = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                    titleLeft.startAnimation(scaleAnimation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        wordCashValueAnimator.start();
    }

    /**
     * With gold left, the box countdown is 120 s. With none left, it runs until 23:59:59 today; at
     * 22:00:00 that is 7199 s.
     */
    private void gold() {
        long time = 120 * 1000;
        if (AccountManager.getInstance().getRemainingGold() <= 0) {
            time = getTime(System.currentTimeMillis(), 23, 59, 59) - System.currentTimeMillis();
        }
        goldDownTimer(time, new FastPlayVideoFragment.TickListener() {
            @Override
            public void onTick2(long millisTime) {
                DPVideoFragment.this.millisTime = millisTime;
                tvGoldTime.setText(TimeFormatter.format(millisTime / 1000));
            }

            @Override
            public void onFinish2() {
                // This label text is the claim flag. onClick on rl_gold sends the reward request
                // only when the label equals it exactly.
                tvGoldTime.setText("领取");
            }
        });
    }

    /**
     * The first argument is in milliseconds, as CountDownTimer expects, despite its name. Any
     * previous gold timer is cancelled, so only one runs.
     */
    public void goldDownTimer(long seconds, FastPlayVideoFragment.TickListener listener) {
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        goldCountDownTimer = new CountDownTimer(seconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick2(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (goldCountDownTimer != null) {
                    goldCountDownTimer.cancel();
                }
                if (listener != null) {
                    listener.onFinish2();
                }
            }
        };
        goldCountDownTimer.start();
    }

    @Override
    public void updateAccountInfo() {
        updateCoin();
    }

    @Override
    public void accountStateChange() {

    }

    @Override
    public void refreshRedPot() {

    }

    @Override
    public void setTitleDesc() {

    }

    @Override
    public void addMoneyListener() {

    }

    @Override
    public void addAnimCash(String cash) {
    }

    @Override
    public void addAnimGold(String gold) {
    }

    /**
     * mDrawFragment is hosted by the activity, so it does not follow this fragment's lifecycle
     * without this forwarding.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDrawFragment != null) {
            mDrawFragment.onResume();
        }
        if (roundView != null && getUserVisibleHint()) {
            roundView.onRoundStop();
        }
    }

    /**
     * Saves the round view's margins and today's count on every pause, and stops the barrage, the
     * day timer and play state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDrawFragment != null) {
            mDrawFragment.onPause();
        }
        if (barrageView != null) {
            barrageView.stop();
        }
        if (roundView != null) {
            SpUtils.putInt("file_user_data", "key_round_left", roundView.getLeftMargin());
            SpUtils.putInt("file_user_data", "key_round_top", roundView.getTopMargin());
        }
        if (roundView != null) {
            roundView.onRoundStart();
        }
        pauseDayTimer();
        PlayStateManager.getInstance().pause();
        SpUtils.putInt("file_user_data", "key_video_count", todayCount);
    }

    /**
     * Only code 1 is shown. The "cash" type selects one label and any other type the second.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent barrageMessageEvent) {
        if (barrageMessageEvent.code == 1) {
            if (barrageView != null) {
                barrageView.addMessage(barrageMessageEvent);
                String type = barrageMessageEvent.type.equals("cash") ? "红包" : "元宝";
                showWithNotice(barrageMessageEvent.headImg, barrageMessageEvent.name, barrageMessageEvent.cash_num + "", format.format(calendarInstance.getTime()), type + "提现了" + barrageMessageEvent.cash_num + "元，微信打款已到账");
            }
        }
    }

    /**
     * Only message code 1 is handled. Exactly one branch runs depending on which amounts are zero,
     * and both zero shows nothing.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent lottieRedMessageEvent) {
        if (lottieRedMessageEvent.messageCode == 1) {
            if (lottieRedMessageEvent.cash != 0 && lottieRedMessageEvent.gold != 0) {
                lottieAnimInit(0);
                BigDecimal dt = BigDecimal.valueOf(lottieRedMessageEvent.cash);
                // Whole amounts show no decimals, others are cut to two places without rounding
                // up: 3.0 shows "3", 1.5 shows "1.50".
                BigDecimal b = dt.setScale(isInteger(lottieRedMessageEvent.cash) ? 0 : 2, BigDecimal.ROUND_DOWN);
                tvToastCash.setText("+" + b + "元");
                long lottieRedMessageEventGold = lottieRedMessageEvent.gold;
                if (AccountManager.getInstance().isGoldDecimalMode()) {
                    BigDecimal ddt = new BigDecimal(lottieRedMessageEventGold);
                    // Dividing by 10000 always terminates, so divide cannot throw here. For
                    // example, 25000 becomes 2.5 and shows "2.50", and 30000 becomes 3 and shows
                    // "3".
                    BigDecimal gold = ddt.divide(new BigDecimal(10000));
                    BigDecimal bb = gold.setScale(lottieRedMessageEventGold % 10000 == 0 ? 0 : 2, BigDecimal.ROUND_DOWN);
                    boolean isInteger = isInteger(bb.doubleValue());
                    Object obj = isInteger ? new BigDecimal(bb.doubleValue()).setScale(0, BigDecimal.ROUND_DOWN) : new DecimalFormat("0.00").format(bb.doubleValue());
                    tvToastGold.setText("+" + obj + "元");
                } else {
                    // Outside decimal mode the raw gold count is shown.
                    tvToastGold.setText("+" + lottieRedMessageEvent.gold);
                }
                setRedViewAnim(0, rewardToast);
            } else if (lottieRedMessageEvent.cash == 0 && lottieRedMessageEvent.gold != 0) {
                lottieAnimInit(2);
                long lottieRedMessageEventGold = lottieRedMessageEvent.gold;
                if (AccountManager.getInstance().isGoldDecimalMode()) {
                    BigDecimal ddt = new BigDecimal(lottieRedMessageEventGold);
                    BigDecimal gold = ddt.divide(new BigDecimal(10000));
                    BigDecimal bb = gold.setScale(lottieRedMessageEventGold % 10000 == 0 ? 0 : 2, BigDecimal.ROUND_DOWN);
                    boolean isInteger = isInteger(bb.doubleValue());
                    Object obj = isInteger ? new BigDecimal(bb.doubleValue()).setScale(0, BigDecimal.ROUND_DOWN) : new DecimalFormat("0.00").format(bb.doubleValue());
                    tvToastGold2.setText("+" + obj + "元");
                } else {
                    tvToastGold2.setText("+" + lottieRedMessageEvent.gold);
                }
                setRedViewAnim(2, rewardGoldToast);
            } else if (lottieRedMessageEvent.gold == 0 && lottieRedMessageEvent.cash != 0) {
                lottieAnimInit(1);
                BigDecimal dt = BigDecimal.valueOf(lottieRedMessageEvent.cash);
                BigDecimal b = dt.setScale(isInteger(lottieRedMessageEvent.cash) ? 0 : 2, BigDecimal.ROUND_DOWN);
                tvToastCash2.setText("+" + b + "元");
                setRedViewAnim(1, rewardCashToast);
            }
        }
    }

    /**
     * True for whole numbers and infinities, false for NaN.
     */
    public static boolean isInteger(double value) {
        return Math.ceil(value) == Math.floor(value);
    }

    /**
     * Code 1 shows the feed and code 2 hides it, only while this page is visible; other codes are
     * ignored.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ControlVideoMessageEvent message) {
        switch (message.messageCode) {
            case 1:
                if (mDrawFragment != null && mIsVisible) {
                    setDrawFragmentVisible(true);
                }
                break;
            case 2:
                if (mDrawFragment != null && mIsVisible) {
                    setDrawFragmentVisible(false);
                }
                break;
        }
    }

    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshAmounts();
        }
    }

    /**
     * Type 0 prepares both icon stacks, 1 cash only and 2 gold only. These codes match
     * setRedViewAnim's, and the same value must be passed to both.
     */
    private void lottieAnimInit(int type) {
        if (type == 0) {
            cashInit(ivCash);
            goldInit(ivGold);
        } else if (type == 1) {
            cashInit(ivCashIcon2);
        } else if (type == 2) {
            goldInit(ivGoldIcon2);
        }
    }

    /**
     * Clears the container, then stacks 10 icons at the screen position of the source icon so each
     * can fly from there.
     */
    private void cashInit(ImageView iv) {
        rlCashAnim.removeAllViews();
        int[] location = new int[2];
        iv.getLocationOnScreen(location);
        int len = 10;
        int i = 0;
        while (i < len) {
            ImageView view = new ImageView(getActivity());
            view.setBackgroundResource(R.drawable.task_red_icon);
            view.setX(location[0]);
            view.setY(location[1]);
            rlCashAnim.addView(view);
            i++;
        }
    }

    private void goldInit(ImageView iv) {
        rlGoldAnim.removeAllViews();
        int[] location = new int[2];
        iv.getLocationOnScreen(location);
        int len = 10;
        int i = 0;
        while (i < len) {
            ImageView view = new ImageView(getActivity());
            view.setBackgroundResource(R.drawable.task_gold_icon);
            view.setX(location[0]);
            view.setY(location[1]);
            rlGoldAnim.addView(view);
            i++;
        }
    }

    /**
     * The toast view is hidden 1.5 s after its scale animation ends.
     */
    public void setRedViewAnim(int type, View toastView) {
        SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);

        if (type == 0) {
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            animCountTimer(rlGoldAnim, 1);
        } else if (type == 1) {
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
        } else if (type == 2) {
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
        }
        toastView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        toastView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toastView.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * One icon is launched every 120 ms from the last child down. Ten icons finish launching by
     * about 1080 ms and land by about 2280 ms, inside the 2600 ms window, so none is still in
     * flight when the container is hidden.
     */
    private void animCountTimer(RelativeLayout rlAnim, int type) {
        try {
            new CountDownTimer(2600, 120) {
                int index = rlAnim.getChildCount() - 1;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (index >= 0) {
                        ImageView redIcon = (ImageView) rlAnim.getChildAt(index);
                        setLottieViewAnim(rlAnim, redIcon, type == 0 ? cashImg : coinImg);
                        index--;
                    }
                }

                @Override
                public void onFinish() {
                    if (rlAnim != null) {
                        rlAnim.setVisibility(View.GONE);
                    }
                    // The title pulse plays only while the page is visible: the left item for
                    // cash, the right for gold.
                    if (type == 0 && titleLeft != null && mIsVisible) {
                        Animation scaleAnimation = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                        titleLeft.startAnimation(scaleAnimation);
                    } else if (type == 1 && titleRight != null && mIsVisible) {
                        Animation scaleAnimation = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                        titleRight.startAnimation(scaleAnimation);
                    }
                }
            }.start();
        } catch (Exception ignored) {

        }
    }

    private void setLottieViewAnim(RelativeLayout rlAnim, ImageView icon, ImageView target) {
        final int[] oneXY = getViewLocation(icon);
        int[] twoXY = getViewLocation(target);
        ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "translationX", oneXY[0], twoXY[0]);
        animator.setDuration(1200);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(icon, "translationY", oneXY[1], twoXY[1]);
        objectAnimator.setDuration(1200);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, objectAnimator);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each icon removes itself when its flight ends. The child count check skips
                // removal once the container has already been emptied.
                if (rlAnim != null && rlAnim.getChildCount() > 0) {
                    rlAnim.removeView(icon);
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
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * In reviewing other than 1, a new user gets the guide dialog first. The draw feed is only
     * created on its dismissal, and pending cash and gold are then posted as a reward event. Until
     * then mDrawFragment is null, so visibility, resume and pause forwarding do nothing.
     */
    private void showNewUserGuideDialog() {
        if(ServerConfig.reviewing != 1){
            if (AccountManager.getInstance().isNewUser()) {
                PlayStateManager.getInstance().pause();
                Dialog dialog = DialogHelper.showGuideAnimDialog(getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initDrawWidget();
                        mDrawFragment = mIDPWidget.getFragment();
                        // The feed goes into the activity's fragment manager, not the child
                        // manager, so its lifecycle is forwarded by hand in onResume, onPause and
                        // setUserVisibleHint. commitAllowingStateLoss lets this run from a late
                        // dialog callback after state was saved without throwing.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.draw_style1_frame, mDrawFragment).commitAllowingStateLoss();

                        MessageBus.getInstance().post(new LottieRedMessageEvent(1, AccountManager.getInstance().getPendingCash(), AccountManager.getInstance().getPendingGold()));
                    }
                });
            } else {
                initDrawWidget();
                mDrawFragment = mIDPWidget.getFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.draw_style1_frame, mDrawFragment).commitAllowingStateLoss();
            }
        } else {
            initDrawWidget();
            mDrawFragment = mIDPWidget.getFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.draw_style1_frame, mDrawFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_signin:
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                RetrofitHttpManager.post("https://api.example/new/clock_in/get_new_list")
                        .execute(new HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                try {
                                    JSONObject jsonMsg = new JSONObject(result);
                                    int code = jsonMsg.optInt("code");
                                    if (code == 1) {
                                        SignInEntity signInEntity = GsonUtils.getGson().fromJson(result, SignInEntity.class);
                                        if (signInEntity != null) {
                                            SignInEntity.DataBean data = signInEntity.getData();
                                            List<SignInEntity.DataBean.SignListBean> sign_list = data.getSign_list();
                                            int sign_day = data.getSign_day();
                                            DialogHelper.showSignInDialog(getActivity(), sign_list, sign_day, new DialogHelper.SignInCallback() {
                                                @Override
                                                public void onSignInSuccess() {
                                                    rlSignin.setVisibility(View.GONE);

                                                }
                                            });
                                        }
                                    }
                                } catch (Exception ex) {
                                    Logger.e(TAG, "Exception " + ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                            }
                        });
                break;
            case R.id.tv_guide_tip:
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                roundView.onRoundClicked();
                break;
            case R.id.rl_gold:
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                // On a successful reward response the feed is hidden during the dialog and shown
                // again afterwards. The box countdown only restarts when the video was completed.
                if (tvGoldTime.getText().toString().equals("领取")) {
                    RetrofitHttpManager.post("https://api.example/new/game/show_box_reward")
                            .execute(new HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    super.onSuccess(result);
                                    try {
                                        JSONObject jsonMsg = new JSONObject(result);
                                        int code = jsonMsg.optInt("code");
                                        if (code == 1) {
                                            JSONObject json = jsonMsg.optJSONObject("data");
                                            String cash = json.optString("cash");
                                            String gold = json.optString("gold_coin");
                                            setDrawFragmentVisible(false);
                                            DialogHelper.showGoldVideoDialog(getActivity(), cash, gold, new DialogHelper.VideoCloseCallback() {
                                                @Override
                                                public void onVideoFinished(boolean completed) {
                                                    setDrawFragmentVisible(true);
                                                    if (completed) {
                                                        gold();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception ex) {
                                    }
                                }

                                @Override
                                public void onError(ApiException e) {

                                }
                            });
                } else {
                    // Before the countdown ends, the label holds the formatted remaining time,
                    // which is shown in the toast.
                    DialogHelper.showCenterToast(tvGoldTime.getText().toString() + "秒后<br>领取宝箱奖励");
                }
                break;
            case R.id.rl_day:
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                Analytics.track("b_click_day_icon", null);
                // Claimable only when both the description is visible and the label shows the
                // claim text; startDayTimer sets both together.
                if (tvDayDec.getVisibility() == View.VISIBLE && tvDayTime.getText().toString().equals("可领取")) {
                    setDrawFragmentVisible(false);
                    DialogHelper.showDayRewardDialog(getActivity(), new DialogHelper.ContinueCallback() {
                        @Override
                        public void onContinueClick() {
                            setDrawFragmentVisible(true);
                            roundView.onRoundStop();
                            startDayTimer(AccountManager.getInstance().getDayTimerSeconds());
                        }
                    });
                } else {
                    DialogHelper.showCenterToast("看视频" + "<font color=#FFDA50>" + tvDayTime.getText().toString() + "领取红包" + "</font>");
                }
                break;
        }
    }

    private void initDrawWidget() {
        mIDPWidget = WidgetFactory.getInstance().createDraw(DPWidgetDrawParams.obtain().adOffset(0).hideClose(true, null).listener(new IDPDrawListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        log("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        log("onDPPageChange: " + position);
                        mPosition = position;
                        // Only moves past the furthest page reached so far count. Scrolling back
                        // and forward again over seen pages neither counts a video nor requests a
                        // slide reward.
                        if (position > currentPos) {
                            long currentTime = System.currentTimeMillis();
                            long duration = (currentTime - playTime) / 1000;
                            // A page counts toward today's total only after at least 4 whole
                            // seconds on it. For example, 3999 ms gives 3 and is not counted.
                            if (duration >= 4) {
                                todayCount++;
                                // Fixed milestones are 8, 17, 27, 38, 50, 63, 77, 92, 108 and 125,
                                // each gap one larger than the last (9, 10, 11 … 17). Past 125 the
                                // milestone is addVideoCount, which starts at 140.
                                if ((todayCount > 125 && todayCount == addVideoCount)
                                        || todayCount == 8 || todayCount == 17 || todayCount == 27
                                        || todayCount == 38 || todayCount == 50 || todayCount == 63
                                        || todayCount == 77 || todayCount == 92 || todayCount == 108
                                        || todayCount == 125) {
                                    if (todayCount > 125) {
                                        // Each milestone past 125 moves the next one 15 to 19
                                        // videos further on, for example 140 then somewhere in
                                        // 155..159.
                                        addVideoCount = addVideoCount + (random.nextInt(5) + 15);
                                    }
                                    loadNoticeData();
                                }
                            }
                            // Recorded even when the page did not count, so the same position is
                            // not re-evaluated later.
                            currentPos = position;
                            // The slide reward is reported for every forward move, with the time
                            // spent on the previous page, even when that time was under the 4
                            // second counting rule.
                            if (position != 0) {
                                scrollReward(System.currentTimeMillis() - playTime);
                                playTime = System.currentTimeMillis();
                            }
                        }
                    }

                    // Calls without a map are ignored; otherwise play state resumes on the page
                    // change.
                    @Override
                    public void onDPPageChange(int position, Map<String, Object> map) {
                        if (map == null) return;
                        roundView.stopProgressOnReward = false;
                        PlayStateManager.getInstance().resume();
                        log("onDPPageChange: " + position + ", map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        log("onDPVideoPlay map = " + map.toString());
                        isPause = false;
                        PlayStateManager.getInstance().resume();
                        Analytics.track("b_dp_start_play", mapTransForm(map));
                        // A content video starting cancels any queued auto-advance and counts
                        // toward the plays-since-last-ad total used when the next ad shows.
                        if (ServerConfig.drawAutoFlag.equals("s1")) {
                            if (handler != null && runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                            currentCount++;
                        }
                        startDayTimer(dayTimer);
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        log("onDPVideoOver map = " + map.toString());
                        Analytics.track("b_dp_video_play_over", mapTransForm(map));
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> map) {
                        log("onDPVideoCompletion map = " + map.toString());
                        Analytics.track("b_dp_video_completion", mapTransForm(map));
                    }

                    @Override
                    public void onDPClose() {
                        log("onDPClose");
                    }

                    @Override
                    public void onDPReportResult(boolean success) {
                        log("onDPReportResult isSucceed = " + success);
                    }

                    @Override
                    public void onDPReportResult(boolean success, Map<String, Object> map) {
                        log("onDPReportResult isSucceed = " + success + ", map = " + map.toString());
                    }

                    @Override
                    public void onDPRequestStart(Map<String, Object> map) {
                        log("onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> list) {
                        if (list == null) return;
                        for (int i = 0; i < list.size(); i++) {
                            log("onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
                        }
                    }

                    // A failed feed request stops the day timer and play state, like a pause.
                    @Override
                    public void onDPRequestFail(int requestType, String msg, Map<String, Object> extraInfo) {
                        pauseDayTimer();
                        PlayStateManager.getInstance().pause();
                        if (extraInfo == null) {
                            log("onDPRequestFail code = " + requestType + ", msg = " + msg);
                            return;
                        }
                        log("onDPRequestFail  code = " + requestType + ", msg = " + msg + ", map = " + extraInfo.toString());
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                        log("onDPClickAuthorName map = " + map.toString());
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                        log("onDPClickAvatar map = " + map.toString());
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                        log("onDPClickComment map = " + map.toString());
                    }

                    @Override
                    public void onDPClickLike(boolean isLike, Map<String, Object> map) {
                        log("onDPClickLike isLike = " + isLike + ", map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        pauseDayTimer();
                        PlayStateManager.getInstance().pause();
                        log("onDPVideoPause map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        startDayTimer(dayTimer);
                        PlayStateManager.getInstance().resume();
                        log("onDPVideoContinue map = " + map.toString());
                    }
                }).adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        log("onDPAdRequest map =  " + map.toString());
                        OutReportUtils.adSlot(map);
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        log("onDPAdRequestSuccess map = " + map.toString());
                        // getObj runs before adFill so the fill report already carries "slot_type"
                        // in the map.
                        Object ob = getObj(map);
                        OutReportUtils.adFill(map, ob);
                    }

                    @Override
                    public void onDPAdRequestFail(int requestType, String msg, Map<String, Object> extraInfo) {
                        log("onDPAdRequestFail map = " + extraInfo.toString());
                    }

                    // A failed ad fill stops the day timer and play state, like a pause.
                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        pauseDayTimer();
                        PlayStateManager.getInstance().pause();
                        log("onDPAdFillFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        isFirstAd = true;
                        roundView.stopProgressOnReward = false;
                        log("onDPAdShow map = " + map.toString());
                        // Analytics is sent before getObj, so this event never includes the
                        // "slot_type" key that the OutReportUtils calls below receive.
                        Analytics.track("b_dp_ad_show", mapTransForm(map));
                        Object ob = getObj(map);
                        OutReportUtils.adShow(map, ob);
                        OutReportUtils.adImpress(map, ob);

                        // In "s1" mode a pending auto-advance is cancelled first, so at most one
                        // advance is ever queued.
                        if (ServerConfig.drawAutoFlag.equals("s1")) {
                            if (handler != null && runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                            // Auto-advance delay in whole seconds, both bounds inclusive. With
                            // fewer plays since the last ad than autoCurrentCount it uses
                            // minA..maxA, otherwise minB..maxB. For example, 3..6 gives nextInt(4)
                            // + 3, so one of 3, 4, 5 or 6. The server config must keep each max at
                            // or above its min, since nextInt throws on a bound below 1.
                            int randomNumber;
                            if (currentCount < autoCurrentCount) {
                                randomNumber = random.nextInt(maxA - minA + 1) + minA;
                            } else {
                                randomNumber = random.nextInt(maxB - minB + 1) + minB;
                            }
                            // A drawn delay of 100 seconds or more schedules nothing, so setting
                            // the bounds that high turns auto-advance off.
                            if (randomNumber < 100) {
                                handler.postDelayed(runnable, randomNumber * 1000);
                            }

                            // The play counter restarts at every ad show. The threshold therefore
                            // compares plays between two consecutive ads.
                            currentCount = 0;
                        }
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        roundView.stopProgressOnReward = false;
                        // Once an ad has started, isPause stays true until the next content video
                        // plays. Ad pauses then stop the timers; pauses reported before any ad has
                        // started do not.
                        isPause = true;
                        startDayTimer(dayTimer);
                        // Play state resumes on an ad start only for the first start after an ad
                        // show. onDPAdPlayContinue clears isFirstAd, so later starts of the same
                        // ad leave play state as it was.
                        if (isFirstAd) {
                            PlayStateManager.getInstance().resume();
                        }
                        log("onDPAdPlayStart : map = " + map.toString());
                        Analytics.track("b_dp_ad_play", mapTransForm(map));
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        roundView.stopProgressOnReward = false;
                        if (isPause) {
                            pauseDayTimer();
                            PlayStateManager.getInstance().pause();
                        }
                        log("onDPAdPlayPause map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        roundView.stopProgressOnReward = false;
                        startDayTimer(dayTimer);
                        isFirstAd = false;
                        PlayStateManager.getInstance().resume();
                        log("onDPAdPlayContinue map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        pauseDayTimer();
                        PlayStateManager.getInstance().pause();
                        // Only ad completion sets this flag. Every other ad and page callback
                        // clears it again.
                        roundView.stopProgressOnReward = true;
                        log("onDPAdPlayComplete map = " + map.toString());
                        Analytics.track("b_dp_ad_complete", mapTransForm(map));
                        OutReportUtils.adComplete(map, getObj(map));
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                        log("onDPAdClicked map = " + map.toString());

                        Analytics.track("b_dp_ad_clicked", mapTransForm(map));
                        OutReportUtils.adClicked(map, getObj(map));
                    }
                })
        );
    }

    /**
     * Walks the draw SDK's private fields by reflection to reach the current ad object;
     * also copies its slot type into the map when present.
     */
    private Object getObj(Map<String, Object> map) {
        // Each step reads a declared field by its exact name and type layout. A missing field, a
        // changed superclass depth or a null link throws, lands in the catch below and yields
        // null. The reporting calls then receive a null object rather than failing the callback.
        try {
            Field aField = mDrawFragment.getClass().getDeclaredField("a");
            aField.setAccessible(true);
            Object aValue = aField.get(mDrawFragment);

            Field lField = aValue.getClass().getDeclaredField("l");
            lField.setAccessible(true);
            Object lValue = lField.get(aValue);

            Field jField = lValue.getClass().getDeclaredField("j");
            jField.setAccessible(true);
            Object jValue = jField.get(lValue);

            Field mdpHolder = jValue.getClass().getDeclaredField("o");
            mdpHolder.setAccessible(true);
            Object holder = mdpHolder.get(jValue);

            Field adField = holder.getClass().getDeclaredField("a");
            adField.setAccessible(true);
            Object ad = adField.get(holder);

            Field hField = ad.getClass().getSuperclass().getSuperclass().getDeclaredField("h");
            Field gField = ad.getClass().getSuperclass().getSuperclass().getDeclaredField("g");
            hField.setAccessible(true);
            gField.setAccessible(true);
            Object gValue = gField.get(ad);
            Field slotTypeField = gValue.getClass().getDeclaredField("g");
            slotTypeField.setAccessible(true);
            String slotType = (String) slotTypeField.get(gValue);
            // The caller's map is mutated here. Anything that reads the map after getObj sees
            // "slot_type", and anything that read it before does not.
            if (!TextUtils.isEmpty(slotType)) {
                map.put("slot_type", slotType);
            }
            return hField.get(ad);
        } catch (Exception e) {
            log("getObj error = " + e.getMessage());
            return null;
        }
    }

    private static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Every value is stringified, so the map must hold no null values.
     */
    private static HashMap<String, String> mapTransForm(Map<String, Object> map) {
        HashMap<String, String> stringMap = new HashMap<>();
        for (Map.Entry<String, Object> next : map.entrySet()) {
            if (next.getValue().toString() instanceof String) {
                stringMap.put(next.getKey(), next.getValue().toString());
            }
        }
        return stringMap;
    }

    /**
     * True only when the widget exists and reports that it cannot handle back itself.
     */
    public boolean onBackPressed() {
        return mIDPWidget != null && !mIDPWidget.canBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIDPWidget != null) {
            mIDPWidget.destroy();
        }
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        // Clears the queued auto-advance and any pending notice hide in one call.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        MessageBus.getInstance().unregister(this);
    }

    /**
     * reviewing 1 hides the reward overlays with INVISIBLE, so they keep their layout space. This
     * runs last in initView, so it overrides earlier visibility settings.
     */
    private void hideMarket() {
        if (ServerConfig.reviewing == 1) {
            rootView.findViewById(R.id.title_view_top).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.checkbox_icon).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.barrage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rl_gold).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.round_view).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the SDK pager by id and moves one page forward. A view not yet created, or a
     * different pager type, ends in the ignored catch or the failed type check.
     */
    private void showNextDrawPage() {
        try {
            if (mDrawFragment != null && mDrawFragment.getView().findViewById(R.id.ttdp_draw_pager) instanceof VerticalViewPager) {
                log("DPVideoFragment ViewPager");
                VerticalViewPager vv = ((VerticalViewPager) mDrawFragment.getView().findViewById(R.id.ttdp_draw_pager));
                int currentItem = vv.getCurrentItem();
                vv.setCurrentItem(currentItem + 1);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Always cancels the running countdown first, so at most one day timer exists. Nothing else
     * happens unless dayOptFlag is "s1" and reviewing is 0, the same condition that shows the day
     * widget.
     */
    private void startDayTimer(int seconds) {
        if (dayDownTimer != null) {
            dayDownTimer.cancel();
            dayDownTimer = null;
        }
        if (ServerConfig.dayOptFlag.equals("s1") && ServerConfig.reviewing == 0) {
            if (seconds > 0) {
                if (tvDayDec != null) {
                    tvDayDec.setVisibility(View.INVISIBLE);
                }
                dayDownTimer = new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Truncates to whole seconds, so a pause at 9400 ms left resumes from 9 s.
                        dayTimer = (int) (millisUntilFinished / 1000);
                        tvDayTime.setText(TimeFormatter.format(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        if (tvDayDec != null) {
                            tvDayDec.setVisibility(View.VISIBLE);
                        }
                        // This label text is the claim flag. onClick on rl_day compares against
                        // this exact string.
                        tvDayTime.setText("可领取");
                        roundView.onRoundStart();
                        setDrawFragmentVisible(false);
                        DialogHelper.showDayRewardDialog(getActivity(), new DialogHelper.ContinueCallback() {
                            @Override
                            public void onContinueClick() {
                                setDrawFragmentVisible(true);
                                roundView.onRoundStop();
                                // After continuing, the countdown restarts from the full
                                // configured length, not from the last remaining value.
                                startDayTimer(AccountManager.getInstance().getDayTimerSeconds());
                            }
                        });
                        // The completion report's response is ignored on both success and error.
                        RetrofitHttpManager.post("https://api.example/new/task/lock_task_finish")
                                .execute(new SimpleCallBack<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                    }
                                });
                    }
                }.start();
            } else {
                // A length of zero or less shows the claim state at once, without the warm-up
                // dialog or the completion report.
                if (tvDayDec != null) {
                    tvDayDec.setVisibility(View.VISIBLE);
                }
                tvDayTime.setText("可领取");
            }
        }
    }

    /**
     * Only cancels the timer. dayTimer keeps the last ticked seconds for the next
     * startDayTimer(dayTimer).
     */
    private void pauseDayTimer() {
        if (dayDownTimer != null) {
            dayDownTimer.cancel();
            dayDownTimer = null;
        }
    }

    /**
     * Same calendar day as the given instant in the default time zone, at the given hour, minute
     * and second. The milliseconds of the input are kept.
     */
    public static long getTime(long day, int hour, int minute, int second) {
        Date date = new Date(day);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime().getTime();
    }

    /**
     * A response without "data" ends in the catch and shows nothing.
     */
    private void loadNoticeData() {
        RetrofitHttpManager.post("https://api.example/new/game/extract_notice")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject jsonMsg = new JSONObject(result);
                            int code = jsonMsg.optInt("code");
                            if (code == 1) {
                                JSONObject json = jsonMsg.optJSONObject("data");
                                String head = json.optString("head");
                                String cash = json.optString("cash");
                                String nickName = json.optString("nickname");
                                String noticeMsg = json.optString("notice_msg");
                                showWithNotice(head, nickName, cash, format.format(calendarInstance.getTime()), noticeMsg + "");
                            }
                        } catch (Exception ex) {
                            Logger.e(TAG, "Exception " + ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * The notice slides in and its hide is posted on the fragment handler 2500 ms later, so
     * onDestroy's removeCallbacksAndMessages drops a pending hide.
     */
    private void showWithNotice(String head, String name, String money, String time, String desc) {
        rlWithNotice.setVisibility(View.VISIBLE);
        ImageLoader.load(ivNoticeImg, head, R.drawable.avatar_default);
        tvNoticeName.setText(name);
        tvNoticeMoney.setText(money + "元");
        tvNoticeTime.setText(time);
        tvNoticeDesc.setText(desc);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_auto_cash_anim);
        rlWithNotice.startAnimation(animation);
        handler.postDelayed(() -> {
            Animation endAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_auto_cash_anim);
            endAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlWithNotice.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rlWithNotice.startAnimation(endAnimation);
        }, 2500);
    }

    /**
     * Playtime is sent in whole seconds, for example 7350 ms is sent as 7. The JSON body is
     * AES-encrypted only when encryptEnabled is set.
     */
    private void scrollReward(long duration) {
        HashMap<String, Object> params = new HashMap();
        params.put("playtime", duration / 1000);
        String business_data = ServerConfig.encryptEnabled ? AesUtils.b(new Gson().toJson(params)) : new Gson().toJson(params);
        RetrofitHttpManager.post("https://api.example/new/game/slide_reward")
                .params("business_data", business_data)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject jsonMsg = new JSONObject(result);
                            int code = jsonMsg.optInt("code");
                            if (code == 1) {
                                JSONObject json = jsonMsg.optJSONObject("data");
                                double reward = json.optDouble("reward");
                                double show_big_cash = json.optDouble("show_big_cash_dec");
                                String show_big_cash_dec = json.optString("show_big_cash_dec");
                                boolean is_pop = json.optBoolean("is_pop");
                                final int skip_count = json.optInt("skip_count");
                                if (is_pop) {
                                    int gold_coin = json.optInt("show_big_gold_coin");
                                    final String level_desc = json.optString("show_level_desc", "");
                                    String show_scene = "scroll";
                                    // A non-empty level description switches the dialog scene to
                                    // "scroll_up".
                                    if (!"".equals(level_desc)) {
                                        show_scene = "scroll_up";
                                    }
                                    DialogHelper.showRoundVideoDialog(getActivity(), show_scene, skip_count == 3, show_big_cash_dec, gold_coin, reward, level_desc, new DialogHelper.RewardCallback() {

                                        @Override
                                        public void onRewardSuccess(String cpmString, String adId, String adSource, boolean adClose, boolean isApp) {
                                            // Both dialog outcomes report back through
                                            // getScrollReward; only a success carries the ad
                                            // fields.
                                            getScrollReward(true, cpmString, adId, adSource, adClose, isApp);
                                        }

                                        @Override
                                        public void onRewardFailed() {
                                            getScrollReward(false, "", "", "", false, false);
                                        }

                                    });
                                } else {
                                    // Without a popup, a non-zero reward is added locally and
                                    // shown as reward × 10000, for example 0.0035 shows "+35".
                                    if (reward != 0) {
                                        AccountManager.getInstance().addCash(reward);
                                        lottieAnimInit(1);
                                        tvToastCash2.setText("+" + BigDecimal.valueOf(reward).multiply(BigDecimal.valueOf(10000)).intValue());
                                        setRedViewAnim(1, rewardCashToast);
                                    }
                                }
                                // The upgrade dialog is independent of is_pop and can show in
                                // either case.
                                boolean isUpgrade = json.optBoolean("is_upgrade");
                                if (isUpgrade) {
                                    String current_extract_ratio = json.optString("current_extract_ratio");
                                    String upgrade_extract_ratio = json.optString("upgrade_extract_ratio");
                                    DialogHelper.showUpLevelDialog(getActivity(), current_extract_ratio, upgrade_extract_ratio);
                                }
                            }
                        } catch (Exception ex) {
                            Logger.e(TAG, "Exception " + ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }


    /**
     * The ad fields are sent only for a video reward. Type, device id and activity fields are
     * always sent.
     */
    public void getScrollReward(boolean video, String cpmString, String adId, String adSource, boolean adClose, boolean isApp) {
        HashMap<String, Object> params = new HashMap();
        params.put("is_video", video);
        if (video) {
            params.put("cpm", cpmString);
            params.put("ad_id", adId);
            params.put("ad_source", adSource);
            params.put("ad_close", adClose);
            params.put("is_app", isApp);
        }
        params.put("type", "extra_reward");
        params.put("bd_did", ActivityUtils.getDeviceId());
        params.put("activity_id", "ad_shum");
        params.put("activity_date", ActivityUtils.getToday());
        params.put("activity_num", ActivityUtils.getActivityNum(ActivityUtils.getToday()));

        String business_data = ServerConfig.encryptEnabled ? AesUtils.b(new Gson().toJson(params)) : new Gson().toJson(params);
        RetrofitHttpManager.post("https://api.example/new/game/public_reward")
                .params("business_data", business_data)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Logger.e("round", "getReward=" + result);
                        try {
                            JSONObject jsonMsg = new JSONObject(result);
                            int code = jsonMsg.optInt("code");
                            if (code == 1) {
                                JSONObject json = jsonMsg.optJSONObject("data");
                                double cash = json.optDouble("reward");
                                long gold = json.optLong("gold_coin");
                                AccountManager accountManager = AccountManager.getInstance();
                                accountManager.addCash(cash);
                                accountManager.addGold(gold);
                                // The amounts are added to the account first, then a reward event
                                // is posted. This fragment's handler picks its animation by which
                                // amount is zero; both zero posts nothing.
                                if (cash != 0 && gold != 0) {
                                    MessageBus.getInstance().post(new LottieRedMessageEvent(1, cash, gold));
                                } else if (cash != 0) {
                                    MessageBus.getInstance().post(new LottieRedMessageEvent(1, cash, 0));
                                } else if (gold != 0) {
                                    MessageBus.getInstance().post(new LottieRedMessageEvent(1, 0, gold));
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }
}
