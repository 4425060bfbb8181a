package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.baseloader.VSwipeRefreshLayout;
import com.liquid.box.customview.NoNetFrameLayout;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.ControlVideoMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.union.sdk.UnionDrawVideoAd;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.adapter.AnswerVideoAdapter;
import com.callevex.video.home.play.entity.SignInEntity;
import com.callevex.video.home.play.entity.VideoEntity;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.callevex.video.home.play.viewpager.ViewPagerLayoutManager;
import com.callevex.video.home.video.bean.VideoAdEntity;

import app.config.StatusBarHelper;
import app.config.AccountManager;
import app.config.HttpCallback;
import app.config.Analytics;
import app.config.ServerConfig;
import app.config.DialogHelper;
import app.config.ScreenUtils;
import app.config.ClickFilter;
import common.VideoPreloader;
import app.config.ToastUtils;
import app.config.ActivityUtils;
import app.config.TimeFormatter;
import app.config.DensityUtils;
import app.config.AdInitializer;
import common.OnViewPagerListener;
import app.config.PageRouter;
import app.config.SoundPlayer;
import app.config.BezierUtils;
import app.config.PlayStateManager;
import app.config.MessageBus;
import app.config.EventSubscribe;
import app.config.GuideBuilder;
import app.config.GuideController;
import app.config.GuideViewCallback;
import app.config.HighLightBuilder;
import app.config.GuideListenerConfig;
import app.config.ImageLoader;
import app.config.Logger;
import app.config.NetworkUtils;
import app.config.SpUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three implemented interfaces are how outside code reaches this fragment: clicks registered
 * in `initView` arrive at `onClick`, account changes arrive at `accountStateChange` and
 * `updateAccountInfo`, and player state changes arrive at `onStatePlaying`, `onStatePause` and
 * `onStateError`, which start or pause the daily timer.
 */
public class FastPlayVideoFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener, PlayStateManager.PlayStateListener {

    private static final String TAG = "FastPlayVideoFragment";
    private View rootView;
    private NoNetFrameLayout mNetwrokErrorLayout;

    private LinearLayout layout_net_empty;
    private AnswerVideoAdapter mVideoAdapter;
    private RecyclerView videoRecyclerview;
    private VideoPlayer videoView;
    private VideoItemHolder videoItemHolder;
    private ViewPagerLayoutManager mLayoutManager;
    private List<VideoItemEntity> mVideoList;
    private List<VideoItemEntity> tempVideoAdList;
    private OnViewPagerListener onViewPagerListener;
    private boolean isShowBgMusic = false;
    private VSwipeRefreshLayout mSwipeRefresh;
    private boolean isFirstStart = true;
    private boolean isFirstLoadData = true;
    /**
     * Adapter index of the page currently treated as selected; -1 means none yet. It is reset to
     * -1 whenever the list is replaced, and readers use it as index 0 when it is -1.
     */
    private int mCurrentSelectedPosition = -1;
    /**
     * Last page for which `startPlayTime` and `isSubmit` were reset; `onPageSelected` compares
     * against it so re-selecting the same index does not restart the completion clock.
     */
    private int mLastPosition = 0;
    private RoundView roundView;
    private Handler handler = new Handler(Looper.getMainLooper());
    int insertPosition = 0;
    /**
     * Index in `mVideoList` where the most recently fetched batch begins: 0 after a replace, the
     * old list size after an append. `AdLoadListener` adds its offsets to this value to place ads
     * inside that batch.
     */
    private int startInsertPos = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isLoadingMore = false;
    /**
     * The ad batch from the latest successful ad load; `onLoad` replaces it, `onResume` resumes
     * every ad and `onDestroyView` destroys them.
     */
    private List<UnionDrawVideoAd> mAds = new ArrayList<>();
    private RelativeLayout rewardToast;
    private TextView tvToastCash;
    private TextView tvToastGold;
    private RelativeLayout rewardCashToast;
    private TextView tvToastCash2;
    private RelativeLayout rewardGoldToast;
    private TextView tvToastGold2;
    private RelativeLayout rlCashAnim;
    private RelativeLayout rlGoldAnim;
    private ImageView cashImg;
    private ImageView coinImg;
    private ImageView ivCash;
    private ImageView ivGold;
    private ImageView ivCashIcon2;
    private ImageView ivGoldIcon2;
    /**
     * Most recent remaining time of the gold countdown in milliseconds, written on each tick.
     */
    private long millisTime = 0;
    /**
     * Wall-clock start of the current timing segment for the selected video. `videoBdEvent`
     * reports now minus this plus `pausePlayTime`; for example, a start 8000 ms ago plus 3000 ms
     * banked earlier reports 11000.
     */
    private long playTime = 0;
    /**
     * Visible play time banked before the fragment was hidden or paused. It grows by now minus
     * `playTime` on each hide or pause and is zeroed whenever a new page starts.
     */
    private long pausePlayTime = 0;

    private RelativeLayout scrollGuideView;
    private LottieAnimationView lottieScrollGuide;

    /**
     * Ensures the first time the page becomes visible starts playback of the first attached item
     * exactly once; `onResume` also sets it when it starts playback itself.
     */
    private boolean isStartVideo = false;
    /**
     * Page-change cause reported with the play-time event: 0 is an automatic advance after
     * completion, 1 is a swipe forward, 2 is a swipe backward and -1 means none pending.
     * `onPageSelected` resets it to -1 right after reporting.
     */
    private int scrollType = -1;

    //是否第一次播放
    private boolean isFirstPlay = true;

    /**
     * Handles tab visibility. When the page becomes visible it restarts the timing segment and the
     * daily timer and stops the round view. When hidden it pauses the timers, banks the elapsed
     * visible time, starts the round view and closes its dialog. Playback is then resumed or
     * paused to match.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("FastPlayVideoFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        // Static flag read by `VideoPlayer`, so every player instance sees whether this page is on
        // screen.
        VideoPlayer.isPageVisible = isVisibleToUser;

        if (isVisibleToUser) {
            // Skipped on the first entry; from then on each return to the page refreshes the
            // status bar and the coin amounts.
            if (!isFirstEnter) {
                initImmersionBar();
                updateCoin();
            }
        }

        if (isVisibleToUser) {
            playTime = System.currentTimeMillis();
            startDayTimer(dayTimer);
            if (roundView != null) {
                roundView.onRoundStop();
            }
        } else {
            pauseDayTimer();
            PlayStateManager.getInstance().pause();
            // Banks the time since the last segment start, so time watched before switching tabs
            // is not lost from the next play-time report.
            pausePlayTime += (System.currentTimeMillis() - playTime);
            if (roundView != null) {
                roundView.onRoundStart();
            }
            DialogHelper.dismissRoundDialog();
        }

        if (roundView != null) {
            roundView.setRoundVisible(isVisibleToUser);
        }

        // Until `onResume` has run once, banked time is discarded so a hint delivered before the
        // first resume cannot report stale time.
        if (isFirstStart) {
            pausePlayTime = 0;
        }

        // First visible moment only: `playVideo(0)` needs an attached item view and returns
        // quietly if none exists yet, in which case `handleDataList` starts playback later.
        if (!isStartVideo && isVisibleToUser) {
            isStartVideo = true;
            playVideo(0);
        }

        // Resumes or pauses the global `Jzvd` player through the first attached item, and only
        // when that item holds a `VideoPlayer`.
        playPauseVideo(0, isVisibleToUser);

        //标题下方小提示
        if (isVisibleToUser && mTitleView != null) {
            mTitleView.refreshCashTip();
        }
    }

    private ImageView checkboxIcon;
    private TextView tvGuideTip;

    /**
     * Refreshes the title bar amounts; it is guarded because `onResume` and visibility callbacks
     * can run before `initView` has found the title view.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshAmounts();
        }
    }

    /**
     * Order matters here. `initView` binds the overlay views, and `initVideoView` creates the
     * layout manager, adapter and swipe layout. `addListener` needs those objects, and
     * `showNewUserGuideDialog` may call `loadVideoData`, which uses the adapter and swipe layout.
     * `todayVideoCount` must run before any notice is shown, because notices format dates with the
     * fields it creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fast_play_video, container, false);
        initView();
        initVideoView();
        addListener();
        showNewUserGuideDialog();
        PlayStateManager.getInstance().addListener(this);
        AccountManager.getInstance().addListener(this);
        MessageBus.getInstance().register(this);
        updateAccountInfo();

        Logger.i("setUserVisibleHint", ">>onCreateView ");
        AdInitializer.init(getContext());
        todayVideoCount();
        return rootView;
    }

    private SimpleDateFormat format;
    private Calendar calendarInstance;
    /**
     * Number of videos counted today, restored from preferences for the same calendar day and
     * saved back in `onPause`.
     */
    private int todayCount = 0;
    /**
     * Furthest page reached so far; only selections beyond it count toward today's total or
     * request a slide reward, so swiping back and forth is not counted twice.
     */
    private int currentPos = 0;
    /**
     * Next count after 125 at which a notice is loaded; it starts at 140 and grows by 15 to 19
     * each time it is reached.
     */
    private int addVideoCount = 140;

    /**
     * Builds today's date string and compares it with the stored one. A different stored date
     * means a new day, so the count restarts at 0 and the new date is saved. Otherwise the saved
     * count is restored. If no date was ever stored, the default equals today's string, so the
     * saved count (default 0) is read. Users above level 2 also get a notice immediately.
     */
    private void todayVideoCount() {
        format = new SimpleDateFormat("yyyy年MM月dd日");
        calendarInstance = Calendar.getInstance();
        // Adding zero days leaves the calendar on the current moment; `calendarInstance` is kept
        // and later reused for the date shown in notices.
        calendarInstance.add(Calendar.DAY_OF_MONTH, 0);
        String newDateStr = format.format(calendarInstance.getTime());

        String dateStr = SpUtils.getString("file_user_data", "key_date", newDateStr);
        if (!dateStr.equals(newDateStr)) {
            todayCount = 0;
            SpUtils.putString("file_user_data", "key_date", newDateStr);
        } else {
            todayCount = SpUtils.getInt("file_user_data", "key_video_count", 0);
        }
        if (AccountManager.getInstance().getUserLevel() > 2) {
            loadNoticeData();
        }
    }

    /**
     * Requests one notice entry. When the response code is 1 it shows the returned avatar,
     * nickname, amount and message with today's date. Network errors are ignored, and malformed
     * JSON, including a missing `data` object, is caught and only logged.
     */
    private void loadNoticeData() {
        RetrofitHttpManager.post("https://api.example/new/game/extract_notice").execute(new HttpCallback() {
            @Override
            public void onSuccess(Object body) {
                handleResponse((String) body);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                try {
                    // 提现广播
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String head = data.optString("head");
                        String cash = data.optString("cash");
                        String nickname = data.optString("nickname");
                        String content = data.optString("notice_msg");
                        showWithNotice(head, nickname, cash, format.format(calendarInstance.getTime()), "" + content);
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "Exception " + e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Fills the notice banner and slides it in, then after 2500 ms plays the hide animation and
     * sets the banner to `GONE` when that animation ends. Each call schedules its own hide, so
     * overlapping calls each hide the banner once.
     */
    private void showWithNotice(String head, String nickname, String cash, String time, String desc) {
        rlWithNotice.setVisibility(View.VISIBLE);
        ImageLoader.load(ivNoticeImg, head, R.drawable.avatar_default);
        tvNoticeName.setText(nickname);
        tvNoticeMoney.setText(cash + "元");
        tvNoticeTime.setText(time);
        tvNoticeDesc.setText(desc);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_auto_cash_anim);
        rlWithNotice.startAnimation(animation);

        handler.postDelayed(() -> {
            Animation hideAnim = AnimationUtils.loadAnimation(rlWithNotice.getContext(), R.anim.hide_auto_cash_anim);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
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
            rlWithNotice.startAnimation(hideAnim);
        }, 2500);
    }

    private TitleView mTitleView;
    private RelativeLayout titleLeft;
    private RelativeLayout titleRight;
    private BarrageView2 barrageView;

    /**
     * Waits 5000 ms before loading ads, then does nothing if the activity is gone or destroyed.
     * The listener holds the fragment only through a weak reference, so a late ad response does
     * not keep it alive.
     */
    private void fetchDrawFeedAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isDestroyed()) {
                    return;
                }
                AdLoadListener listener = new AdLoadListener(FastPlayVideoFragment.this);
                AdInitializer.loadDrawVideoAd(listener, getContext());
            }
        }, 5000);
    }

    /**
     * Receives one ad batch and places each ad into `mVideoList` as soon as that ad finishes
     * rendering. `randomBase` and the first `insertOffset` are fixed when the listener is created,
     * and each later insertion pushes the offset further along the batch.
     */
    static class AdLoadListener implements UnionDrawVideoAd.UnionDrawVideoAdListener {
        WeakReference<FastPlayVideoFragment> fragmentRef;
        int randomBase = AdInitializer.getAdSpacing();
        /**
         * First insert offset relative to `startInsertPos`, drawn from the configured spacing.
         */
        int insertOffset = AdInitializer.randomOffset(randomBase);

        public AdLoadListener(FastPlayVideoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError(int code, String errorMsg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Log.e("AdUnion", code + " : " + errorMsg);
                Logger.i("fetchDrawFeedAd", "视频信息流广告加载失败,code :" + code + ", msg :" + errorMsg);
            }
        }

        /**
         * Inserts at `startInsertPos + index`, and only while that index is no greater than the
         * list size; an index equal to the size appends. For example, with `startInsertPos` 10 and
         * 20 items, index 4 inserts at 14, while index 12 targets 22 and the ad is dropped. Each
         * insertion grows the list by one, so later offsets see the larger size.
         */
        private void insertAd(int index, UnionDrawVideoAd ad) {
            if (fragmentRef.get().mVideoList == null) {
                return;
            }
            if (fragmentRef.get().startInsertPos + index <= fragmentRef.get().mVideoList.size()) {
                Logger.i("fetchDrawFeedAd", "insertPosition:" + (fragmentRef.get().startInsertPos + index));
                fragmentRef.get().mVideoList.add(fragmentRef.get().startInsertPos + index, new VideoItemEntity(null, VideoAdEntity.SHORT_VIDEO_AD_TYPE, ad));
            }
        }

        @Override
        public void onLoad(List<UnionDrawVideoAd> ad) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().mAds.clear();
                fragmentRef.get().mAds.addAll(ad);
                fragmentRef.get().handleStatus(false);
                Logger.d("AdUnion", " list.size=" + ad.size());
                if (ad != null && !ad.isEmpty()) {
                    for (int i = 0; i < ad.size(); i++) {
                        UnionDrawVideoAd unionDrawVideoAd = ad.get(i);
                        unionDrawVideoAd.setVideoListener(new UnionDrawVideoAd.VideoListener() {
                            @Override
                            public void onVideoLoad() {

                            }

                            @Override
                            public void onVideoError(int errorCode, int extra) {

                            }

                            @Override
                            public void onVideoAdStartPlay() {

                            }

                            @Override
                            public void onVideoAdPaused() {

                            }

                            @Override
                            public void onVideoAdContinuePlay() {

                            }

                            @Override
                            public void onProgressUpdate(long current, long duration) {

                            }

                            @Override
                            public void onVideoAdComplete() {
                                // Unless the stream-ad flag is s4, s5 or s6, finishing an ad video
                                // marks the currently selected item as rewarded, and only when the
                                // selected index is inside the list.
                                if (!ServerConfig.streamAdFlag.equals("s4") && !ServerConfig.streamAdFlag.equals("s5") && !ServerConfig.streamAdFlag.equals("s6")) {
                                    if (fragmentRef.get().mCurrentSelectedPosition < fragmentRef.get().mVideoList.size() && fragmentRef.get().mCurrentSelectedPosition >= 0) {
                                        //如果未领红包则领取
                                        if (!fragmentRef.get().mVideoList.get(fragmentRef.get().mCurrentSelectedPosition).isRewarded) {
                                            fragmentRef.get().mVideoList.get(fragmentRef.get().mCurrentSelectedPosition).isRewarded = true;
                                        }
                                    }
                                }
                            }
                        });
                        unionDrawVideoAd.setCustomItemClickListener(new UnionDrawVideoAd.CustomItemClickListener() {
                            @Override
                            public void onTitleClick(int i) {
                                Logger.d(TAG, "gdtAdViewHolder.layoutTitle onTitleClick:" + i);
                            }

                            @Override
                            public void onDownload() {
                                // Shows a short toast when the user starts the ad's download
                                // action.
                                ToastUtils.show(fragmentRef.get().getContext(), "正在下载，请稍等", Toast.LENGTH_SHORT);
                                Logger.d(TAG, "gdtAdViewHolder.layoutTitle onDownload:");
                            }

                            @Override
                            public void onCancel() {
                                Logger.d(TAG, "gdtAdViewHolder.layoutTitle onCancel:");
                            }
                        });
                        unionDrawVideoAd.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                            // Inserts this ad at the current offset, then advances the offset by a
                            // new random gap plus one, so two ads never share an index. A full
                            // `notifyDataSetChanged` is used because the insertion shifts every
                            // later position.
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                Logger.d("fetchDrawFeedAd", "onRenderSuccess  ");
                                insertAd(insertOffset, unionDrawVideoAd);
                                insertOffset = insertOffset + AdInitializer.randomOffset(randomBase) + 1;
                                fragmentRef.get().mVideoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onRenderFail(View view, String errMsg, int errCode) {
                            }

                            @Override
                            public void onAdShow(View view, int type) {

                            }

                            @Override
                            public void onAdClick(View view, int type) {

                            }
                        });
                    }
                } else {
                    Logger.d("AdUnion", " ad is null!");
                }
            }
        }
    }

    /**
     * Player state drives the daily timer: playing restarts it from the remaining seconds in
     * `dayTimer`, while pause and error stop it, so it counts only while video plays.
     */
    @Override
    public void onStatePlaying() {
        startDayTimer(dayTimer);
    }

    @Override
    public void onStatePause() {
        pauseDayTimer();
    }

    @Override
    public void onStateError() {
        pauseDayTimer();
    }

    /**
     * Installs the retry, touch, paging and pull-to-refresh listeners. The paging listener is the
     * main controller of playback, analytics and loading.
     */
    private void addListener() {
        mNetwrokErrorLayout.setRefreshListener(new NoNetFrameLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the no-network layout replaces the whole list rather than appending.
                loadVideoData(false);
            }
        });
        videoRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swallows touches while a request is in flight, so the user cannot swipe past the
                // end or into a list that is about to be replaced.
                if (isLoading) {
                    return true;
                }
                return false;
            }
        });
        onViewPagerListener = new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, " 释放位置:" + position + " 下一页:" + isNext + " mCurrentSelectedPosition " + mCurrentSelectedPosition);
                if (mVideoList != null && mVideoList.size() != 0 && position >= mVideoList.size()) {
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Logger.d(TAG, " 选中位置:" + position + "  是否是滑动到底部:" + isBottom + " isSubmit " + isSubmit);
                Logger.d(TAG, " 是否选择当前位置:" + (mCurrentSelectedPosition == position));
                HashMap<String, String> params = new HashMap<>();
                params.put("position", "" + position);
                params.put("isBottom", "" + isBottom);
                params.put("mCurrentSelectedPosition", "" + mCurrentSelectedPosition);
                Analytics.track("b_page_select", params);
                // Re-selecting the current page does nothing else, which prevents double analytics
                // and a restart of the same video.
                if (mCurrentSelectedPosition == position) {
                    return;
                }
                if (mVideoList == null || mVideoList.size() == 0) {
                    return;
                }

                // A pending automatic advance (0) is kept; otherwise the direction is taken from
                // the old and new index. For example, moving from 5 to 4 records 2.
                if (scrollType != 0) {
                    scrollType = position < mCurrentSelectedPosition ? 2 : 1;
                }
                // Must run before `mCurrentSelectedPosition` is updated, because it reports the
                // video being left, identified by that field.
                videoBdEvent(position);//上次位置的播放事件
                scrollType = -1;

                // Only forward moves preload, and the target is two pages ahead. Selecting 5
                // preloads item 7 through the proxy URL if item 7 exists and is a video; ad items
                // have no `videoEntity` and are skipped.
                if (position > mCurrentSelectedPosition) {
                    if (mVideoList != null) {
                        int nextIndex = position + 2;
                        if (nextIndex < mVideoList.size()) {
                            VideoEntity entity = mVideoList.get(nextIndex).videoEntity;
                            if (entity != null) {
                                String videoUrl = mVideoList.get(nextIndex).videoEntity.getPlay_url();
                                String proxyUrl = BaseApplication.getProxy().getProxyUrl(videoUrl);
                                VideoPreloader.getInstance().preload(proxyUrl);
                            }
                        }
                    }
                }
                complteionNum = 0;
                // A new page restarts the clock that the completion handler compares with the
                // video duration.
                if (mLastPosition == -1 || mLastPosition != position) {
                    isSubmit = false;
                    mLastPosition = position;
                    startPlayTime = System.currentTimeMillis();
                }
                pausePlayTime = 0;
                // Rebinds the item that is losing selection so the adapter can reset it.
                mVideoAdapter.notifyItemChanged(mCurrentSelectedPosition);
                // Video items play from the first attached child. Ad items release any playing
                // video and render their ad instead.
                if (mVideoList.get(position).type == VideoAdEntity.SHORT_VIDEO_TYPE) {
                    playVideo(0);//新的位置进行播放头开始播放
                } else if (mVideoList.get(position).type == VideoAdEntity.SHORT_VIDEO_AD_TYPE) {
                    Jzvd.releaseAllVideos();
                    if (mVideoList.get(position).ads != null) {
                        mVideoList.get(position).ads.render();
                    }
                }
                // Two load triggers: the layout manager's bottom flag and `prestrainLoad`'s
                // look-ahead. `isLoadingMore` keeps them from firing twice.
                prestrainLoad();
                if (isBottom && !isLoadingMore) {
                    loadVideoData(true);
                }

                mCurrentSelectedPosition = position;
                // Starts a new timing segment for the selected page; `playTime` is reset inside
                // this call.
                startVideoBdEvent(position);

                // Only pages beyond the furthest one reached count. When the elapsed time since
                // `playTime` is at least 4 seconds the day's count rises, and hitting one of the
                // fixed milestones (8, 17, 27 … 125) or, past 125, the moving `addVideoCount`
                // threshold loads a new notice.
                if (position > currentPos) {//只有滑动后才会上报
                    if (((System.currentTimeMillis() - playTime) / 1000) >= 4) {
                        todayCount = todayCount + 1;
                        if ((todayCount > 125 && todayCount == addVideoCount)
                                || todayCount == 8 || todayCount == 17 || todayCount == 27 || todayCount == 38 || todayCount == 50 || todayCount == 63 || todayCount == 77 || todayCount == 92 || todayCount == 108 || todayCount == 125) {
                            if (todayCount > 125) {
                                // Pushes the next threshold 15 to 19 further, since `nextInt(5)`
                                // yields 0 to 4; at 140 the next becomes somewhere from 155 to
                                // 159.
                                addVideoCount = addVideoCount + (15 + (random.nextInt(5)));//每次递增15-19
                            }
                            loadNoticeData();//刷新中奖提示
                        }
                    }
                    currentPos = position;
                    // The first page earns no slide reward. Later pages send the time since the
                    // previous slide and restart that clock; `handleDataList` also restarts it
                    // when data arrives.
                    if (position != 0) {
                        scrollReward(System.currentTimeMillis() - scrollPlayTime);//首个视频不调用，滑动才创建新的计时
                        scrollPlayTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onInitComplete() {

            }
        };
        mLayoutManager.setOnViewPagerListener(onViewPagerListener);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Flags the load as a user refresh so `handleDataList` forwards that to the
                // adapter once.
                isRefresh = true;
                loadVideoData(false);
            }
        });
    }

    /**
     * Sends the time since the last slide, in whole seconds (12345 ms becomes 12), as
     * `business_data` JSON, AES-encrypted when the config flag is on. If `is_pop` is set, a
     * reward-video dialog opens and its outcome is claimed through `getScrollReward`; otherwise a
     * non-zero reward is added to cash and animated. `is_upgrade` shows the level-up dialog either
     * way.
     */
    private void scrollReward(long playTime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("playtime", playTime / 1000);
        String businessData = "";
        if (ServerConfig.encryptEnabled) {
            businessData = AesUtils.encrypt(new Gson().toJson(params));
        } else {
            businessData = new Gson().toJson(params);
        }
        PostRequest request = RetrofitHttpManager.post("https://api.example/new/game/slide_reward").params("business_data", businessData);
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(Object body) {
                handleResponse((String) body);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        double reward = data.optDouble("reward");
                        double showBigCashDec = data.optDouble("show_big_cash_dec");
                        String showBigCashDecStr = data.optString("show_big_cash_dec");
                        boolean isPop = data.optBoolean("is_pop");
                        int skip_count = data.optInt("skip_count");
                        if (isPop) {
                            int gold = data.optInt("show_big_gold_coin");
                            String levelDesc = data.optString("show_level_desc", "");
                            String source = "";
                            // An empty level description marks a plain slide reward, and any
                            // description marks the level-up variant; the dialog receives this as
                            // its source.
                            if ("".equals(levelDesc)) {
                                source = "scroll";
                            } else {
                                source = "scroll_up";
                            }
                            DialogHelper.showRoundVideoDialog(getActivity(), source, skip_count == 3, showBigCashDecStr, gold, reward, levelDesc, new DialogHelper.RewardCallback() {
                                @Override
                                public void onRewardSuccess(String from, String ad_id, String ad_source, boolean ad_close, boolean isApp) {
                                    getScrollReward(true, from, ad_id, ad_source, ad_close, isApp);
                                }

                                @Override
                                public void onRewardFailed() {
                                    getScrollReward(false, "", "", "", false, false);
                                }
                            });
                        } else {
                            if (reward != 0) {
                                AccountManager.getInstance().addCash(reward);
                                lottieAnimInit(1);
                                // Shows the cash reward scaled by 10000 as a whole number through
                                // `BigDecimal`, which avoids float error; a reward of 0.0035 shows
                                // "+35".
                                tvToastCash2.setText("+" + BigDecimal.valueOf(reward).multiply(BigDecimal.valueOf(10000)).intValue());
                                setRedViewAnim(1, rewardCashToast);
                            }
                        }
                        boolean is_upgrade = data.optBoolean("is_upgrade");
                        if (is_upgrade) {
                            String currentExtract = data.optString("current_extract_ratio");
                            String upgradeExtract = data.optString("upgrade_extract_ratio");
                            DialogHelper.showUpLevelDialog(getActivity(), currentExtract, upgradeExtract);
                        }
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "Exception " + e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Reports the play-time event for the page being left. If no player is cached, it takes one
     * from the first attached child and tracks that this happened. The video id comes from the
     * current selection, or item 0 when it is -1. Play time is the current segment plus banked
     * time. Video time is the full duration for automatic advances and the playhead position
     * otherwise. Any exception, such as an ad item without a `videoEntity`, skips the event.
     */
    private void videoBdEvent(int position) {
        try {
            if (videoView == null) {
                View itemView = videoRecyclerview.getChildAt(0);
                if (itemView == null) {
                    return;
                }
                FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                if (videoLayout == null) {
                    return;
                }
                if (!(videoLayout instanceof VideoPlayer)) {
                    return;
                }
                videoView = (VideoPlayer) videoLayout;
                Analytics.track("b_video_null", null);
            }
            if (mVideoList.size() <= mCurrentSelectedPosition) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("videoId", mVideoList.get(mCurrentSelectedPosition == -1 ? 0 : mCurrentSelectedPosition).videoEntity.getVid());
            params.put("playtime", "" + (System.currentTimeMillis() - playTime + pausePlayTime));
            params.put("duration", "" + videoView.getDuration());
            params.put("scrollType", "" + scrollType);
            long time = 0;
            if (scrollType == 0) {//播放完成自动切换时取视频总时长
                time = videoView.getDuration();
                params.put("videotime", "" + time);
            } else {
                time = videoView.getCurrentPositionWhenPlaying();
                params.put("videotime", "" + time);
            }
            Analytics.track("b_video_play_time", params);
        } catch (Exception e) {
        }
    }

    /**
     * Tracks the start of the newly selected video and opens a fresh timing segment with no banked
     * time. The timing reset runs even when the index is out of range, but not if reading the
     * video id throws.
     */
    private void startVideoBdEvent(int position) {
        try {
            if (mVideoList.size() > position) {
                HashMap<String, String> params = new HashMap<>();
                params.put("videoId", mVideoList.get(position).videoEntity.getVid());
                Analytics.track("b_start_play", params);
            }
            pausePlayTime = 0;
            playTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    /**
     * Requests more data once the last visible item is within the final three. With 20 items,
     * visible positions 17, 18 and 19 trigger it. `isLoadMore` uses a five-item window but is only
     * logged.
     */
    private void prestrainLoad() {
        int lastCompletePosition = mLayoutManager.findLastVisibleItemPosition();
        int itemCount = mLayoutManager.getItemCount();
        boolean isLoadMore = lastCompletePosition >= itemCount - 5;
        Logger.i("feed_dev", "isLoadMore: " + isLoadMore + "isLoadingMore:" + isLoadingMore);
        if (lastCompletePosition >= itemCount - 3 && !isLoadingMore) {
            isLoadingMore = true;
            Logger.i("feed_dev", "addOnScrollListener onLoadMore ");
            loadVideoData(true);
        }
    }

    /**
     * The layout manager pages one item at a time vertically. The adapter shares `mVideoList`
     * itself, so every later mutation of the list must be followed by a matching notify call.
     */
    private void initVideoView() {
        mSwipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        videoRecyclerview = rootView.findViewById(R.id.video_answer_recyclerview);
        mNetwrokErrorLayout = rootView.findViewById(R.id.network_error_layout);

        mLayoutManager = new ViewPagerLayoutManager(getActivity(), OrientationHelper.VERTICAL);
        videoRecyclerview.setLayoutManager(mLayoutManager);

        mVideoList = new ArrayList<>();
        tempVideoAdList = new ArrayList<>();
        mVideoAdapter = new AnswerVideoAdapter(getActivity(), mVideoList);
        mVideoAdapter.setInitPosition(0);
        videoRecyclerview.setAdapter(mVideoAdapter);

        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    private boolean isLoading;
    private boolean isRefresh;

    /**
     * Fetches one page of videos. When the network is down or a request is already running, it
     * clears the loading flags and spinner and returns without sending. A full reload also resets
     * the adapter's initial position and shows the spinner. Responses go to `doSuccess`; request
     * errors stop the spinner and show the error layout.
     */
    private void loadVideoData(boolean isLoadMore) {
        if (!isNetworkAvailable() || isLoading) {
            handleStatus(false);
            return;
        }
        isLoading = true;
        if (!isLoadMore) {
            mVideoAdapter.setInitPosition(0);
            mSwipeRefresh.setRefreshing(true);
        }
        insertPosition = 0;
        startInsertPos = 0;
        try {
            RetrofitHttpManager.post("https://api.example/new/game/video").execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object body) {
                    handleResponse((String) body);
                }

                public void handleResponse(String result) {
                    doSuccess(isLoadMore, result);
                }

                @Override
                public void onError(ApiException e) {
                    handleStatus(false);
                    mNetwrokErrorLayout.set404Visiable(true);
                }
            });
        } catch (Exception e) {
            handleStatus(false);
            Logger.d("feed_dev", "getSmallVideoList error:" + e.getMessage());
        }
    }

    /**
     * Parses a response. A code other than 1 shows the error layout, and an empty `video_data`
     * just stops loading. Otherwise each entry is wrapped as a short-video item in
     * `tempVideoAdList`, the insertion start is recorded, items 1 and 2 of the batch are
     * preloaded, the list is updated, and an ad load is scheduled unless the stream-ad flag is "d"
     * and `adVideoLimit` is false.
     */
    private void doSuccess(boolean isLoadMore, String result) {
        try {
            Logger.d("feed_dev", " doSuccess isLoadMore:" + isLoadMore);
            JSONObject resultObject = new JSONObject(result);
            int code = resultObject.optInt("code");
            if (code != 1) {
                handleStatus(false);
                mNetwrokErrorLayout.set404Visiable(true);
                return;
            }
            mNetwrokErrorLayout.set404Visiable(false);
            JSONObject dataObject = resultObject.optJSONObject("data");
            JSONArray videoData = dataObject.optJSONArray("video_data");
            if (videoData == null || videoData.length() == 0) {
                handleStatus(false);
                return;
            }
            if (!isLoadMore) {
                // Clearing happens before `startInsertPos` is taken, so a replacement starts at 0.
                mVideoList.clear();
            }

            tempVideoAdList.clear();
            Type listType = new TypeToken<ArrayList<VideoEntity>>() {
            }.getType();
            List<VideoEntity> tempVideoList = GsonUtils.getGson().fromJson(videoData.toString(), listType);
            for (int i = 0; i < tempVideoList.size(); i++) {
                VideoEntity entity = tempVideoList.get(i);
                VideoItemEntity itemEntity = new VideoItemEntity(entity, VideoItemEntity.SHORT_VIDEO_TYPE);
                tempVideoAdList.add(itemEntity);
            }

            if (isLoadMore) {
                // For an append, the old size is exactly the index of the batch's first new item,
                // which both the range notify and the ad offsets rely on.
                startInsertPos = mVideoList.size();
            } else {
                startInsertPos = 0;
            }

            // The preload needs at least three items because it reads indexes 1 and 2; item 0 is
            // started directly by `playVideo`.
            if (tempVideoAdList.size() >= 3) {
                String nextUrl = tempVideoAdList.get(1).videoEntity.getPlay_url();
                String proxyUrl = BaseApplication.getProxy().getProxyUrl(nextUrl);
                VideoPreloader.getInstance().preload(proxyUrl);

                String nextNextUrl = tempVideoAdList.get(2).videoEntity.getPlay_url();
                String proxyNextUrl = BaseApplication.getProxy().getProxyUrl(nextNextUrl);
                VideoPreloader.getInstance().preload(proxyNextUrl);
            }

            // Only the very first batch reports a start event here; later starts come from
            // `onPageSelected`.
            if (isFirstLoadData) {
                isFirstLoadData = false;
                HashMap<String, String> params = new HashMap<>();
                params.put("videoId", tempVideoAdList.get(0).videoEntity.getVid());
                Analytics.track("b_start_play", params);
            }

            handleStatus(false);
            handleDataList(isLoadMore);

            if (!ServerConfig.streamAdFlag.equals("d") || ServerConfig.adVideoLimit) {
                fetchDrawFeedAd();
            }
        } catch (Exception e) {
            handleStatus(false);
            Logger.d("feed_dev", "doSuccess error:" + e.getMessage());
        }
    }

    /**
     * Merges the parsed batch into `mVideoList`. An append notifies just the inserted range. A
     * replacement refreshes everything, scrolls to the top and clears the selection so the next
     * `onPageSelected` is not treated as a duplicate. Playback is posted to the `RecyclerView` so
     * it runs after layout has attached the first child that `playVideo(0)` looks up.
     */
    private void handleDataList(boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                mVideoList.clear();
            }
            if (isRefresh) {
                mVideoAdapter.setIsRefresh(isRefresh);
                isRefresh = false;
            }
            scrollPlayTime = System.currentTimeMillis();
            mVideoList.addAll(tempVideoAdList);
            if (isLoadMore) {
                videoRecyclerview.getAdapter().notifyItemRangeInserted(startInsertPos, tempVideoAdList.size());
            } else {//列表被替换：回到第一个视频
                videoRecyclerview.getAdapter().notifyDataSetChanged();
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                mCurrentSelectedPosition = -1;
            }
            if (isFirstPlay || !isLoadMore) {//第一次请求到数据或列表被替换时播放视频
                videoRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        isFirstPlay = false;
                        playVideo(0);
                        playTime = System.currentTimeMillis();
                    }
                });
            }
            Logger.d("feed_dev", "mVideoList.size:" + mVideoList.size());
        } catch (Exception e) {
            Logger.d("feed_dev", "handleDataList error:" + e.getMessage());
        }
    }

    /**
     * Sets both loading guards and the spinner together; `false` is called on every success,
     * failure and ad load so swiping and further loads are allowed again.
     */
    public void handleStatus(boolean isLoad) {
        isLoading = isLoad;
        isLoadingMore = isLoad;
        mSwipeRefresh.setRefreshing(isLoad);
    }

    /**
     * Besides answering, it shows or hides the no-network layout, so callers get the error UI as a
     * side effect.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mNetwrokErrorLayout.set404Visiable(true);
            return false;
        }
        mNetwrokErrorLayout.set404Visiable(false);
        return true;
    }

    /**
     * `position` is a child index among attached views, not an adapter index, and every call here
     * passes 0. Any playing `Jzvd` video is released before the new player is cached in
     * `videoView` and started, so only one video plays at a time.
     */
    private void playVideo(int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        View itemView = videoRecyclerview.getChildAt(position);
        if (itemView == null) {
            return;
        }
        Jzvd.releaseAllVideos();
        FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
        if (videoLayout == null) {
            return;
        }

        if (videoLayout instanceof VideoPlayer) {
            videoView = (VideoPlayer) videoLayout;
            Logger.i(TAG, "playVideo:" + position);
            videoView.startVideo();
        }
    }

    /**
     * Releases every `Jzvd` video, but only when the given child actually holds a `VideoPlayer`,
     * so ad pages are left alone.
     */
    private void releaseVideo(int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = videoRecyclerview.getChildAt(position);
            if (itemView == null) {
                return;
            }
            FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
            if (videoLayout == null) {
                return;
            }
            if (videoLayout instanceof VideoPlayer) {
                Jzvd.releaseAllVideos();
            }
        } catch (Exception e) {

        }
    }

    /**
     * `flow` true resumes and false pauses through `Jzvd`'s static resume/pause calls. Missing
     * views and exceptions are ignored, so calls during teardown are harmless.
     */
    private void playPauseVideo(int position, boolean flow) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = videoRecyclerview.getChildAt(position);
            if (itemView == null) {
                return;
            }
            FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
            if (videoLayout == null) {
                return;
            }
            if (videoLayout instanceof VideoPlayer) {
                if (flow) {
                    Jzvd.goOnPlayOnResume();
                } else {
                    Jzvd.goOnPlayOnPause();
                }
            }
        } catch (Exception e) {

        }
    }

    RelativeLayout rlWithNotice;
    private TextView tvDayTime;
    private TextView tvDayDec;
    private RelativeLayout rlDay;
    private CountDownTimer dayDownTimer;

    private ImageView ivNoticeImg;
    TextView tvNoticeName;
    TextView tvNoticeMoney;
    TextView tvNoticeTime;
    TextView tvNoticeDesc;
    private RelativeLayout rlSignin;
    private TextView tvGoldTime;
    private RelativeLayout rlGold;
    public View tvPopularLine;
    public View tvRecommendLine;
    public TextView tvPopular;
    public TextView tvRecommend;
    private TextView tvwordCashanim;
    private ValueAnimator wordCashValueAnimator;

    /**
     * Seconds left on the daily countdown. Each tick overwrites it, so a timer paused at 30 s
     * restarts from 30 rather than from the full length.
     */
    private int dayTimer = 10;

    /**
     * Binds the overlay views and decides what is shown from config. Barrage and round view exist
     * only when not reviewing, the day entry needs `dayOptFlag` "s1", and the source tabs need
     * `videoSourceChange`. The gold countdown starts only when no gold remains. Sign-in visibility
     * is decided by a server request.
     */
    private void initView() {
        dayTimer = AccountManager.getInstance().getDayTimerSeconds();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        mTitleView = rootView.findViewById(R.id.title_view_top);
        barrageView = rootView.findViewById(R.id.barrage_view);
        checkboxIcon = rootView.findViewById(R.id.checkbox_icon);

        rlWithNotice = (RelativeLayout) rootView.findViewById(R.id.rl_with_notice);
        ivNoticeImg = rootView.findViewById(R.id.iv_notice_img);
        tvNoticeName = rootView.findViewById(R.id.tv_notice_name);
        tvNoticeMoney = rootView.findViewById(R.id.tv_notice_money);
        tvNoticeTime = rootView.findViewById(R.id.tv_notice_time);
        tvNoticeDesc = rootView.findViewById(R.id.tv_notice_desc);
        tvGuideTip = rootView.findViewById(R.id.tv_guide_tip);
        tvGuideTip.setOnClickListener(this);

        rlGold = rootView.findViewById(R.id.rl_gold);
        rlGold.setOnClickListener(this);
        tvGoldTime = rootView.findViewById(R.id.tv_gold_time);
        roundView = rootView.findViewById(R.id.round_view);
        if (ServerConfig.reviewing == 0) {
            initBarrageView();
            roundView.restorePosition();
            roundView.setRoundListener(new RoundView.RoundListener() {
                @Override
                public void onRewardCash(double reward) {
                    cashAnim(reward);
                }
            });
            if (AccountManager.getInstance().isNewUser()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvGuideTip.getLayoutParams();
                int screenHeight = ScreenUtils.getScreenHeight(getActivity());
                // Places the new-user tip two thirds down the screen minus 135 dp. On a 1920 px
                // screen at density 3 that is 1920 / 3 * 2 = 1280, minus 405, giving 875 px.
                layoutParams.topMargin = screenHeight / 3 * 2 - ScreenUtils.dp2px(getActivity(), 135.0f);
                tvGuideTip.setLayoutParams(layoutParams);
                roundTip("转圈赚钱<br>满3圈<font color=#F31D28>提现</font>");
            }
        }

        rewardToast = rootView.findViewById(R.id.reward_toast);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);
        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);
        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);

        rlCashAnim = rootView.findViewById(R.id.rl_cash_anim);
        rlGoldAnim = rootView.findViewById(R.id.rl_gold_anim);

        cashImg = (ImageView) rootView.findViewById(R.id.cash_img);
        coinImg = (ImageView) rootView.findViewById(R.id.coin_img);
        ivCash = (ImageView) rootView.findViewById(R.id.iv_cash);
        ivGold = (ImageView) rootView.findViewById(R.id.iv_gold);
        ivCashIcon2 = (ImageView) rootView.findViewById(R.id.iv_cash_icon2);
        ivGoldIcon2 = (ImageView) rootView.findViewById(R.id.iv_gold_icon2);

        scrollGuideView = (RelativeLayout) rootView.findViewById(R.id.scroll_guide_view);
        lottieScrollGuide = (LottieAnimationView) rootView.findViewById(R.id.lottie_scroll_guide);
        tvwordCashanim = rootView.findViewById(R.id.tv_word_cash_anim);

        rlDay = rootView.findViewById(R.id.rl_day);
        rlDay.setOnClickListener(this);
        tvDayDec = rootView.findViewById(R.id.tv_day_dec);
        tvDayDec.setText(Html.fromHtml("点击<font color=#F31D28>领取红包</font>"));
        tvDayTime = rootView.findViewById(R.id.tv_day_time);

        // Must match the check in `startDayTimer`; otherwise the entry could be visible with no
        // timer running, or hidden while one runs.
        if (ServerConfig.dayOptFlag.equals("s1") && ServerConfig.reviewing == 0) {
            rlDay.setVisibility(View.VISIBLE);
        } else {
            rlDay.setVisibility(View.GONE);
        }

        if (AccountManager.getInstance().getRemainingGold() <= 0) {
            gold();
        }

        //视频源优化
        RelativeLayout rlRecommend = rootView.findViewById(R.id.rl_recommend);
        if (ServerConfig.videoSourceChange) {
            rlRecommend.setVisibility(View.VISIBLE);
            tvPopular = rootView.findViewById(R.id.tv_popular);
            tvRecommend = rootView.findViewById(R.id.tv_recommend);
            tvPopularLine = rootView.findViewById(R.id.tv_popular_line);
            tvRecommendLine = rootView.findViewById(R.id.tv_recommend_line);

            tvPopular.setOnClickListener(this);
            tvRecommend.setOnClickListener(this);
        } else {
            rlRecommend.setVisibility(View.GONE);
        }

        //签到
        rlSignin = rootView.findViewById(R.id.rl_signin);
        rlSignin.setOnClickListener(this);
        RetrofitHttpManager.post("https://api.example/new/clock_in/get_new_list").execute(new HttpCallback() {
            @Override
            public void onSuccess(Object body) {
                handleResponse((String) body);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                try {
                    // 签到信息
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        SignInEntity signInEntity = GsonUtils.getGson().fromJson(result, SignInEntity.class);
                        if (signInEntity != null) {
                            SignInEntity.DataBean data = signInEntity.getData();
                            boolean finishSign = data.isFinish_sign();
                            int signDay = data.getSign_day();
                            // The sign-in entry hides when today's sign-in is finished or the
                            // sign-in day is 0, and shows otherwise.
                            if (finishSign || signDay == 0) {
                                rlSignin.setVisibility(View.GONE);
                            } else {
                                rlSignin.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "Exception " + e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });

        hideMarket();
    }

    /**
     * Shows the barrage and its toggle, using the saved on/off state (default on) for the icon.
     * Each non-debounced tap flips the saved state and stops or starts the barrage to match.
     */
    private void initBarrageView() {
        if (ServerConfig.reviewing == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.VISIBLE);
        boolean isOpenBarrage = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (isOpenBarrage) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickFilter.isFastClick()) {
                    return;
                }
                boolean openBarrage = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
                if (openBarrage) {
                    Analytics.track("b_click_barrage_close", null);
                    barrageView.stop();
                    barrageView.setVisibility(View.INVISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    Analytics.track("b_click_barrage_open", null);
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * Flies a "+amount" label from the round view to the cash icon over 1500 ms along a quadratic
     * Bezier curve. The control point sits at half the screen width, 170 dp above the round view's
     * top. The amount is the reward times 10000 as an int, so 0.5 shows "+5000". When the flight
     * ends the label hides and the left title area pulses.
     */
    private void cashAnim(double rewardCashNum) {
        tvwordCashanim.setVisibility(View.VISIBLE);
        tvwordCashanim.setText("+" + (new Double(rewardCashNum * 10000)).intValue());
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
        //屏幕一半，最顶部h
        int w = ScreenUtils.getScreenWidth(getContext()) / 2;
        int h = ScreenUtils.dp2px(getActivity(), 170f);

        // The evaluator ignores the start and end values and recomputes the curve from the current
        // view positions on every frame, so a single `PointF` is enough for `setObjectValues`.
        wordCashValueAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                PointF point = BezierUtils.evaluate(fraction,
                        new PointF(roundView.getLeft(), roundView.getTop()),
                        new PointF(w, roundView.getTop() - h),
                        new PointF(cashImg.getLeft() + 20, cashImg.getTop() + 20));
                return point;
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
                    Animation animation2 = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                    titleLeft.startAnimation(animation2);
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
     * With no gold remaining, it counts down to 23:59:59 today; at 22:00:00 that is about 7199 s.
     * Otherwise it counts 60 s. The finish text written here is the state `onClick` checks to
     * decide whether the box can be claimed.
     */
    private void gold() {
        long time = AccountManager.getInstance().getRemainingGold() <= 0 ? getTime(System.currentTimeMillis(), 23, 59, 59) - System.currentTimeMillis() : 60 * 1000;
        goldDownTimer(time, new TickListener() {
            @Override
            public void onTick2(long millisUntilFinished) {
                millisTime = millisUntilFinished;
                tvGoldTime.setText(TimeFormatter.format(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish2() {
                tvGoldTime.setText("领取");
            }
        });
    }

    private CountDownTimer goldCountDownTimer;
    private boolean isSubmit = false;
    private long startPlayTime = 0;
    private int complteionNum = 0;
    private long scrollPlayTime = 0;

    /**
     * Cancels any running gold countdown first, so restarting never leaves two timers writing the
     * same label; ticks are 1 s apart.
     */
    public void goldDownTimer(long milliTime, final TickListener tickListener) {
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        goldCountDownTimer = new CountDownTimer(milliTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tickListener != null) {
                    tickListener.onTick2(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (goldCountDownTimer != null) {
                    goldCountDownTimer.cancel();
                }
                if (tickListener != null) {
                    tickListener.onFinish2();
                }

            }
        }.start();
    }

    /**
     * Callbacks for `goldDownTimer`, named differently so they do not clash with
     * `CountDownTimer`'s own `onTick` and `onFinish`.
     */
    interface TickListener {

        void onTick2(long millisUntilFinished);

        void onFinish2();
    }

    /**
     * Dispatches taps on views registered in `initView`. Each tab reloads only when its underline
     * is hidden, meaning it is not already selected. Sign-in, gold box, day reward and guide-tip
     * taps are debounced per view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_popular:
                if (tvPopularLine.getVisibility() == View.GONE) {
                    tvPopular.setTextColor(getResources().getColor(R.color.white));
                    tvRecommend.setTextColor(getResources().getColor(R.color.home_select_page));
                    tvPopularLine.setVisibility(View.VISIBLE);
                    tvRecommendLine.setVisibility(View.GONE);
                    loadVideoData(false);
                    videoRecyclerview.scrollToPosition(0);
                }
                break;
            case R.id.tv_recommend:
                if (tvRecommendLine.getVisibility() == View.GONE) {
                    tvPopular.setTextColor(getResources().getColor(R.color.home_select_page));
                    tvRecommend.setTextColor(getResources().getColor(R.color.white));
                    tvPopularLine.setVisibility(View.GONE);
                    tvRecommendLine.setVisibility(View.VISIBLE);
                    loadVideoData(false);
                    videoRecyclerview.scrollToPosition(0);
                }
                break;
            case R.id.rl_signin:
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                //签到弹窗
                RetrofitHttpManager.post("https://api.example/new/clock_in/get_new_list").execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        handleResponse((String) body);
                    }

                    public void handleResponse(String result) {
                        super.onSuccess(result);
                        try {
                            // 签到信息
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                SignInEntity signInEntity = GsonUtils.getGson().fromJson(result, SignInEntity.class);
                                if (signInEntity != null) {
                                    SignInEntity.DataBean data = signInEntity.getData();
                                    List<SignInEntity.DataBean.SignListBean> signList = data.getSign_list();
                                    int signDay = data.getSign_day();
                                    DialogHelper.showSignInDialog(getActivity(),signList, signDay, new DialogHelper.SignInCallback() {
                                        @Override
                                        public void onSignInSuccess() {
                                            rlSignin.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            Logger.i(TAG, "Exception " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
                break;
            case R.id.rl_gold:
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                roundView.onRoundStart();
                // The gold box is claimable only when the label shows the finish text. After the
                // reward video finishes, the countdown restarts through `gold()`. Otherwise a
                // toast shows the remaining time.
                if (tvGoldTime.getText().toString().equals("领取")) {
                    RetrofitHttpManager.post("https://api.example/new/game/show_box_reward").execute(new HttpCallback() {
                        @Override
                        public void onSuccess(Object body) {
                            handleResponse((String) body);
                        }

                        public void handleResponse(String result) {
                            super.onSuccess(result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                if (code == 1) {
                                    JSONObject object = jsonObject.optJSONObject("data");
                                    String cashStr = object.optString("cash");
                                    String goldCoinStr = object.optString("gold_coin");
                                    DialogHelper.showGoldVideoDialog(getActivity(), cashStr, goldCoinStr, new DialogHelper.VideoCloseCallback() {
                                        @Override
                                        public void onVideoFinished(boolean finish) {
                                            if (finish) {
                                                gold();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(ApiException e) {

                        }
                    });
                } else {
                    DialogHelper.showCenterToast(tvGoldTime.getText().toString() + "秒后<br><font color=#FFDA50>领取</font>宝箱<font color=#FFDA50>奖励</font>");
                }
                break;
            case R.id.rl_day:
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                Analytics.track("b_click_day_icon", null);
                // The day reward is claimable only when the description is visible and the label
                // shows the claim text. Continuing from the dialog restarts the timer with a fresh
                // length from the account.
                if (tvDayDec.getVisibility() != View.VISIBLE || !tvDayTime.getText().toString().equals("可领取")) {
                    DialogHelper.showCenterToast("看视频<font color=#FFDA50>" + tvDayTime.getText().toString() + "领取红包</font>");
                } else {
                    roundView.onRoundStart();
                    DialogHelper.showDayRewardDialog(getActivity(), new DialogHelper.ContinueCallback() {
                        @Override
                        public void onContinueClick() {
                            roundView.onRoundStop();
                            startDayTimer(AccountManager.getInstance().getDayTimerSeconds());
                        }
                    });
                }
                break;
            case R.id.tv_guide_tip:
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }
                tvGuideTip.setVisibility(View.INVISIBLE);
                roundView.onRoundClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageId() {
        return "p_video";
    }

    /**
     * Banks visible time and releases video if visible, pauses playback, stops the barrage, saves
     * the round view's margins for `restorePosition`, and pauses the timers. It also unregisters
     * the network receiver that `onResume` registered and persists today's video count for
     * `todayVideoCount`.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause ");
        if (isShowBgMusic) {
            SoundPlayer.getInstance().stop();
        }
        if (getUserVisibleHint()) {
            pausePlayTime += (System.currentTimeMillis() - playTime);
            releaseVideo(0);
        }
        playPauseVideo(0, false);

        if (isFirstStart) {
            pausePlayTime = 0;
        }

        if (barrageView != null) {
            barrageView.stop();
        }
        if (roundView != null) {
            roundView.onRoundStart();
            SpUtils.putInt("file_user_data", "key_round_left", roundView.getLeftMargin());
            SpUtils.putInt("file_user_data", "key_round_top", roundView.getTopMargin());
        }
        if (netReceiver != null) {
            getContext().unregisterReceiver(netReceiver);
        }
        pauseDayTimer();
        PlayStateManager.getInstance().pause();
        SpUtils.putInt("file_user_data", "key_video_count", todayCount);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
    }

    /**
     * Cancels the gold countdown and drops the play-state and message-bus registrations made in
     * `onCreateView`; the account listener is removed earlier, in `onDestroyView`.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy ");
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        PlayStateManager.getInstance().removeListener(this);
        MessageBus.getInstance().unregister(this);
    }

    @Override
    public void addMoneyListener() {

    }

    @Override
    public void addAnimCash(String coin) {

    }

    @Override
    public void addAnimGold(String gold) {

    }

    /**
     * For code 1, adds the message to the barrage and shows the notice banner. Type "cash" uses
     * one label and any other type uses the other. The date comes from the formatter set up by
     * `todayVideoCount`.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            if (barrageView != null) {
                barrageView.addMessage(event);
                String notice = "";
                if (event.type.equals("cash")) {
                    notice = "红包";
                } else {
                    notice = "元宝";
                }
                showWithNotice(event.headImg, event.name, "" + event.cash_num, format.format(calendarInstance.getTime()), notice + "提现了" + event.cash_num + "元，微信打款已到账");
            }
        }
    }

    /**
     * Code 1 resumes playback and stops the round view, but only while this page is visible; code
     * 2 starts the round view and pauses playback unconditionally.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ControlVideoMessageEvent event) {
        switch (event.messageCode) {
            case 1:
                if (getUserVisibleHint()) {
                    roundView.onRoundStop();
                    playPauseVideo(0, true);
                }
                break;
            case 2:
                roundView.onRoundStart();
                playPauseVideo(0, false);
                break;
        }
    }

    @Override
    public void accountStateChange() {
        Logger.i(TAG, "accountStateChange");
        loadVideoData(false);
    }

    @Override
    public void updateAccountInfo() {
        Logger.i(TAG, "updateAccountInfo");
        if (!isAdded()) {
            return;
        }
        updateCoin();
    }

    @Override
    public void refreshRedPot() {

    }

    public void roundTip(String msg) {
    }

    @Override
    public void setTitleDesc() {

    }

    /**
     * Code 1 shows a withdraw guide after 1500 ms, choosing the gold or plain variant by config
     * flags. Code 3 forwards a tip. Code 6 marks a video completion and may auto-advance.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.messageCode) {
            case 1:
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Analytics.track("u_show_guide_with", null);
                            if (ServerConfig.dszsyFlag.equals("s1")) {
                                withDrawGoldGuide(0);
                            } else if (ServerConfig.dszddsyFlag.equals("s1")) {
                                withDrawGoldGuide(1);
                            } else {
                                withdrawGuide();
                            }
                        }
                    }, 1500);
                }
                break;
            case 3:
                roundTip(event.value);
                break;
            case 6:
                // Code 6 path: counts completions since the page was selected and locates the
                // first attached item's holder and player. If the player reports a duration and
                // the time since the page started is at least that duration, it pauses the timers,
                // tracks completion and scrolls to the next page. Example: a 15000 ms video
                // selected 16 s ago advances.
                complteionNum++;
                View itemView = videoRecyclerview.getChildAt(0);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                int viewPosition = layoutParams.getViewAdapterPosition();
                videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(viewPosition);
                if (videoView == null) {
                    if (itemView == null) {
                        return;
                    }
                    FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                    if (videoLayout == null) {
                        return;
                    }
                    if (!(videoLayout instanceof VideoPlayer)) {
                        return;
                    }
                    videoView = (VideoPlayer) videoLayout;
                }
                long completionTime = System.currentTimeMillis() - startPlayTime;
                if (videoView.getDuration() == 0) {
                    return;
                }
                if (complteionNum >= 1 && completionTime >= videoView.getDuration()) {//防止滑动一次导致连播下一个视频
                    pauseDayTimer();
                    PlayStateManager.getInstance().updateState(PlayStateManager.STATE_PAUSE);
                    PlayStateManager.getInstance().pause();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("videoId", mVideoList.get(mCurrentSelectedPosition == -1 ? 0 : mCurrentSelectedPosition).videoEntity.getVid());
                    params.put("duration", "" + videoView.getDuration());
                    Analytics.track("b_video_complete", params);
                    try {
                        int index = mCurrentSelectedPosition + 1;
                        // With no selection (-1) the next page is index 1, because index 0 is the
                        // page already showing.
                        if (index == 0) {
                            index = 1;
                        }
                        // Marks the coming page change as automatic so `onPageSelected` keeps it
                        // and the play-time event reports the full duration.
                        scrollType = 0;
                        videoRecyclerview.smoothScrollToPosition(index);
                    } catch (Exception e) {
                        HashMap<String, String> p = new HashMap<>();
                        p.put("error", e.getMessage());
                        Analytics.track("b_video_scroll_error", p);
                        Logger.i(TAG, "onJump Exception e " + e.getMessage());
                    }
                }
                break;
        }
    }

    private Random random = new Random();

    /**
     * Shows the swipe hint only if it is hidden. The animation repeats twice, so it plays three
     * times, and the hint hides again after 3000 ms.
     */
    private void scrollGuide() {
        if (scrollGuideView == null) {
            return;
        }
        if (scrollGuideView.getVisibility() == View.GONE) {
            scrollGuideView.setVisibility(View.VISIBLE);
            lottieScrollGuide.setRepeatCount(2);
            lottieScrollGuide.playAnimation();
            scrollGuideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollGuideView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * For code 1, picks the animation by which parts are non-zero: both, gold only or cash only;
     * both zero shows nothing. Cash is shown as whole yuan when integral, else two decimals
     * rounded down (0.567 becomes 0.56). In decimal mode gold is divided by 10000: 12345 shows
     * "1.23元" and 20000 shows "2元". Otherwise the raw gold count is shown.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent eventEnity) {
        if (eventEnity.messageCode == 1) {
            if (eventEnity.cash != 0 && eventEnity.gold != 0) {//双奖励

                //处理view缓存
                lottieAnimInit(0);

                tvToastCash.setText("+" + BigDecimal.valueOf(eventEnity.cash).setScale(isInteger(eventEnity.cash) ? 0 : 2, BigDecimal.ROUND_DOWN) + "元");

                boolean isOpenGold = AccountManager.getInstance().isGoldDecimalMode();
                long goldNum = eventEnity.gold;
                if (isOpenGold) {
                    //支持元宝转成元
                    BigDecimal goldChangeDecimal = (new BigDecimal(goldNum)).divide((new BigDecimal(10000)));
                    double goldChangeNum = goldChangeDecimal.setScale(goldNum % 10000 == 0 ? 0 : 2, BigDecimal.ROUND_DOWN).doubleValue();
                    boolean integer = (Math.ceil(goldChangeNum) == Math.floor(goldChangeNum));
                    BigDecimal bigDecimal = new BigDecimal(goldChangeNum);
                    tvToastGold.setText("+" + (integer ? bigDecimal.setScale(0, BigDecimal.ROUND_DOWN) : (new DecimalFormat("0.00")).format(goldChangeNum)) + "元");
                } else {
                    tvToastGold.setText("+" + eventEnity.gold);
                }
                setRedViewAnim(0, rewardToast);

            } else if (eventEnity.cash == 0 && eventEnity.gold != 0) {//元宝
                lottieAnimInit(2);
                long goldNum = eventEnity.gold;
                boolean isOpenGold = AccountManager.getInstance().isGoldDecimalMode();
                if (isOpenGold) {
                    //支持元宝转成元
                    BigDecimal goldChangeDecimal = (new BigDecimal(goldNum)).divide((new BigDecimal(10000)));
                    double goldChangeNum = goldChangeDecimal.setScale(goldNum % 10000 == 0 ? 0 : 2, BigDecimal.ROUND_DOWN).doubleValue();
                    boolean integer = (Math.ceil(goldChangeNum) == Math.floor(goldChangeNum));
                    BigDecimal bigDecimal = new BigDecimal(goldChangeNum);
                    tvToastGold2.setText("+" + (integer ? bigDecimal.setScale(0, BigDecimal.ROUND_DOWN) : (new DecimalFormat("0.00")).format(goldChangeNum)) + "元");
                } else {
                    tvToastGold2.setText("+" + eventEnity.gold);
                }
                setRedViewAnim(2, rewardGoldToast);

            } else if (eventEnity.gold == 0 && eventEnity.cash != 0) {//红包
                lottieAnimInit(1);
                tvToastCash2.setText("+" + BigDecimal.valueOf(eventEnity.cash).setScale(isInteger(eventEnity.cash) ? 0 : 2, BigDecimal.ROUND_DOWN) + "元");
                setRedViewAnim(1, rewardCashToast);

            }
        }
    }

    /**
     * True when the value has no fractional part, which selects scale 0 rather than 2 in the cash
     * labels.
     */
    public static boolean isInteger(double num) {
        return (Math.ceil(num) == Math.floor(num));
    }

    /**
     * Refills the icon pools before an animation: type 0 refills both, 1 cash only and 2 gold
     * only, each anchored at the matching toast icon.
     */
    private void lottieAnimInit(int type) {
        //处理view缓存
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
     * Clears leftover icons, then stacks 10 fresh cash icons at the anchor's screen location;
     * `animCountTimer` launches them one by one.
     */
    private void cashInit(ImageView ivCashTip) {
        rlCashAnim.removeAllViews();

        int[] cashLoc = new int[2];
        ivCashTip.getLocationOnScreen(cashLoc);
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_red_icon);
            imageView.setX(cashLoc[0]);
            imageView.setY(cashLoc[1]);
            rlCashAnim.addView(imageView);
        }

    }

    private void goldInit(ImageView ivGoldTip) {
        rlGoldAnim.removeAllViews();
        int[] goldLoc = new int[2];
        ivGoldTip.getLocationOnScreen(goldLoc);
        for (int i = 0; i < 10; i++) {
            ImageView imageView2 = new ImageView(getActivity());
            imageView2.setBackgroundResource(R.drawable.task_gold_icon);
            imageView2.setX(goldLoc[0]);
            imageView2.setY(goldLoc[1]);
            rlGoldAnim.addView(imageView2);
        }
    }

    //type 0 = 双  1 = 红包 2 = 元宝
    public void setRedViewAnim(int type, View rewardToast) {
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

        rewardToast.setVisibility(View.VISIBLE);
        Animation scale_alpha_redview = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        rewardToast.startAnimation(scale_alpha_redview);
        scale_alpha_redview.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardToast.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs for 2600 ms with 120 ms ticks and launches the last remaining icon on each tick, so the
     * 10 icons leave about 120 ms apart and later ticks find none. When it finishes, the container
     * hides and the matching title area pulses: left for cash, right for gold.
     */
    private void animCountTimer(RelativeLayout rlAnim, int type) {
        new CountDownTimer(2600, 120) {
            int treeAnimIndex = rlAnim.getChildCount() - 1;

            @Override
            public void onTick(long millisUntilFinished) {
                if (treeAnimIndex >= 0) {
                    ImageView view = (ImageView) rlAnim.getChildAt(treeAnimIndex);
                    setLottieViewAnim(rlAnim, view, type == 0 ? cashImg : coinImg);//红包是0  条目位置

                    treeAnimIndex--;
                }
            }

            @Override
            public void onFinish() {
                if (rlAnim != null) {
                    rlAnim.setVisibility(View.GONE);
                }
                //金币红包按钮变大
                if (type == 0 && titleLeft != null) {
                    Animation animation = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                    titleLeft.startAnimation(animation);
                } else if (type == 1 && titleRight != null) {
                    Animation animation = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                    titleRight.startAnimation(animation);
                }
            }
        }.start();
    }

    /**
     * Moves one icon from its own screen position to the target icon's screen position over 1200
     * ms, then removes it from the container so the pool empties as the icons arrive.
     */
    private void setLottieViewAnim(RelativeLayout rlAnim, ImageView lottieRedIcon, ImageView cashImg) {
        int[] redLoc = getViewLocation(lottieRedIcon);
        int[] cashLoc = getViewLocation(cashImg);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(lottieRedIcon, "translationX", redLoc[0], cashLoc[0]);
        translationX.setDuration(1200);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(lottieRedIcon, "translationY", redLoc[1], cashLoc[1]);
        translationY.setDuration(1200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (rlAnim != null && rlAnim.getChildCount() > 0) {
                    rlAnim.removeView(lottieRedIcon);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private int[] getViewLocation(View view) {
        int[] itemLoc = new int[2];
        view.getLocationOnScreen(itemLoc);
        return itemLoc;
    }

    /**
     * If visible, starts playback and restarts timing, the daily timer and play state; otherwise
     * keeps them paused. Clearing `isFirstStart` lets later pauses bank time. It also restarts the
     * barrage when allowed, resumes ads and registers the network receiver that `onPause`
     * unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            isStartVideo = true;
            playVideo(0);
        }
        initImmersionBar();
        updateCoin();
        isFirstStart = false;
        boolean isOpenBarrage = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (ServerConfig.reviewing == 0 && isOpenBarrage) {
            if (barrageView != null) {
                barrageView.start();
            }
        }

        if (mAds != null && mAds.size() > 0) {
            for (UnionDrawVideoAd mTTAd : mAds) {
                mTTAd.resume();
            }
        }
        if (getUserVisibleHint()) {
            playTime = System.currentTimeMillis();
            if (roundView != null) {
                roundView.onRoundStop();
                startDayTimer(dayTimer);
                PlayStateManager.getInstance().resume();
            }
        } else {
            if (roundView != null) {
                roundView.onRoundStart();
                pauseDayTimer();
                PlayStateManager.getInstance().pause();
            }
        }
        registerNetworkStatus();
    }

    /**
     * Applies the dark status-bar style only while this page is visible, so a hidden tab does not
     * override the visible page's bar.
     */
    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            StatusBarHelper.with(this).darkFont(true).init();
        }
    }

    /**
     * Destroys every loaded ad and empties the list so `onResume` after a view rebuild does not
     * resume destroyed ads.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeListener(this);
        if (mAds != null && mAds.size() > 0) {
            for (UnionDrawVideoAd mTTAd : mAds) {
                mTTAd.destroy();
            }
        }
        mAds.clear();
    }

    /**
     * While reviewing, hides the title, barrage toggle, barrage, gold box and round view.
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
     * Shared controller for both withdraw guides, so each guide's click handler can remove
     * whichever one is showing.
     */
    private GuideController withdraw_guide;
    /**
     * Pauses the timers, play state and round view, then highlights the left title view. The arrow
     * and text are positioned from the right title view's screen x, 25 dp and 70 dp left of it.
     * Tapping the highlight removes the guide and opens the "key_my_page" route.
     */
    private void withdrawGuide() {
        pauseDayTimer();
        PlayStateManager.getInstance().pause();
        if (roundView != null) {
            roundView.onRoundStart();
        }
        int[] location = new int[2];
        if (mTitleView != null) {
            RelativeLayout tvWithDrawText = mTitleView.getTitleLeftView();
            RelativeLayout switchView = mTitleView.getTitleRightView();
            switchView.getLocationOnScreen(location);

            if (tvWithDrawText != null) {
                GuideListenerConfig listenerConfig = new GuideListenerConfig.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (withdraw_guide != null) {
                            withdraw_guide.remove();
                        }
                        PageRouter.open("key_my_page");
                    }
                }).build();
                withdraw_guide = GuideBuilder.with(getActivity())
                        .setLabel("withdraw_guide")
                        .alwaysShow(true)
                        .addGuidePage(HighLightBuilder.newInstance()
                                .addHighLight(tvWithDrawText, listenerConfig)
                                .setEverywhereCancelable(false)
                                .setLayoutRes(R.layout.guide_withdraw, new int[0])
                                .setOnLayoutInflatedListener(new GuideViewCallback() {
                                    @Override
                                    public void onLayoutInflated(View view, GuideController controller) {
                                        ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
                                        RelativeLayout rlDesc = (RelativeLayout) view.findViewById(R.id.rl_desc);
                                        ivGuide.setX(location[0] - DensityUtils.dp2px(getActivity(), 25.0F));
                                        rlDesc.setX(location[0] - DensityUtils.dp2px(getActivity(), 70.0F));
                                    }
                                })).show();
            }
        }
    }

    /**
     * Plays the withdraw sound and highlights the right title view, with the arrow 25 dp left of
     * that view's right edge. A tap removes the guide, then `showType` 1 starts a gold withdraw
     * and any other value opens the "key_my_page" route.
     */
    private void withDrawGoldGuide(int showType) {
        SoundPlayer.getInstance().play(getActivity(), R.raw.to_with_draw);
        int[] location = new int[2];
        if (mTitleView != null) {
            //金币提现
            RelativeLayout switchView = mTitleView.getTitleRightView();
            switchView.getLocationOnScreen(location);
            if (switchView != null) {
                GuideListenerConfig listenerConfig = new GuideListenerConfig.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (withdraw_guide != null) {
                            withdraw_guide.remove();
                        }
                        if (showType == 1) {
                            mTitleView.withdrawGold(1);
                        } else {
                            PageRouter.open("key_my_page");
                        }
                    }
                }).build();
                withdraw_guide = GuideBuilder.with(getActivity())
                        .setLabel("withdraw_guide")
                        .alwaysShow(true)
                        .addGuidePage(HighLightBuilder.newInstance()
                                .addHighLight(switchView, listenerConfig)
                                .setEverywhereCancelable(false)
                                .setLayoutRes(R.layout.guide_gold_withdraw, new int[0])
                                .setOnLayoutInflatedListener(new GuideViewCallback() {
                                    @Override
                                    public void onLayoutInflated(View view, GuideController controller) {
                                        ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
                                        ivGuide.setX(location[0] + switchView.getWidth() - DensityUtils.dp2px(getActivity(), 25.0F));
                                    }
                                })).show();
            }
        }
    }



    /**
     * On connectivity changes, pauses `PlayStateManager` when there is no active network or it is
     * unavailable; regaining a network resumes nothing here.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo == null || !networkInfo.isAvailable()) {
                        PlayStateManager.getInstance().pause();
                    }
                }
            } catch (Exception e) {
                Logger.d(TAG, "netReceiver error:" + e.getMessage());
            }

        }
    };

    /**
     * Registered in `onResume` and paired with the unregister in `onPause`, so the receiver is
     * active only while the page is resumed.
     */
    private void registerNetworkStatus() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(netReceiver, filter);
    }

    /**
     * Always cancels the running timer first, so turning the feature off by config also stops it.
     * For a positive time it counts down in seconds and stores the remainder in `dayTimer`. On
     * finish it shows the claim label, starts the round view, opens the reward dialog (continue
     * restarts with fresh seconds) and reports the finished task. Zero or less is claimable at
     * once.
     */
    private void startDayTimer(int time) {
        if (dayDownTimer != null) {
            dayDownTimer.cancel();
            dayDownTimer = null;
        }
        if (!(ServerConfig.dayOptFlag.equals("s1") && ServerConfig.reviewing == 0)) {
            return;
        }
        if (time > 0) {
            if (tvDayDec != null) {
                tvDayDec.setVisibility(View.INVISIBLE);
            }
            dayDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Stored so that a pause followed by `startDayTimer(dayTimer)` resumes from
                    // here; 30999 ms left becomes 30.
                    dayTimer = (int) (millisUntilFinished / 1000);
                    tvDayTime.setText(TimeFormatter.format(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    //完成任务
                    if (tvDayDec != null) {
                        tvDayDec.setVisibility(View.VISIBLE);
                    }
                    tvDayTime.setText("可领取");

                    roundView.onRoundStart();
                    DialogHelper.showDayRewardDialog(getActivity(), new DialogHelper.ContinueCallback() {
                        @Override
                        public void onContinueClick() {
                            roundView.onRoundStop();
                            startDayTimer(AccountManager.getInstance().getDayTimerSeconds());
                        }
                    });
                    RetrofitHttpManager.post("https://api.example/new/task/lock_task_finish").execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object body) {
                            handleResponse((String) body);
                        }

                        public void handleResponse(String result) {
                        }

                        @Override
                        public void onError(ApiException e) {

                        }
                    });
                }
            }.start();
        } else {
            if (tvDayDec != null) {
                tvDayDec.setVisibility(View.VISIBLE);
            }
            tvDayTime.setText("可领取");
        }
    }

    /**
     * Stops the countdown but keeps `dayTimer`, which holds the seconds left for the next start.
     */
    private void pauseDayTimer() {
        if (dayDownTimer != null) {
            dayDownTimer.cancel();
            dayDownTimer = null;
        }
    }

    /**
     * Returns the epoch milliseconds for the same calendar day at the given hour, minute and
     * second, keeping the input's milliseconds: 14:05:10.250 with 23, 59, 59 gives 23:59:59.250.
     */
    public static long getTime(long lastTime, int hourOfDay, int minute, int second) {
        Date date = new Date(lastTime);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        return c.getTime().getTime();
    }

    /**
     * While reviewing, loads videos straight away. New users first see the guide dialog with play
     * state paused. Dismissing it loads videos, resumes play state and posts a
     * `LottieRedMessageEvent` with the pending cash and gold, which runs the reward animation.
     * Everyone else loads immediately.
     */
    private void showNewUserGuideDialog() {
        if (ServerConfig.reviewing == 1) {
            loadVideoData(false);
            return;
        }
        if (AccountManager.getInstance().isNewUser()) {
            PlayStateManager.getInstance().pause();
            DialogHelper.showGuideAnimDialog(getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadVideoData(false);
                    PlayStateManager.getInstance().resume();
                    MessageBus.getInstance().post(new LottieRedMessageEvent(1, AccountManager.getInstance().getPendingCash(), AccountManager.getInstance().getPendingGold()));
                }
            });
        } else {
            loadVideoData(false);
        }
    }

    /**
     * Claims the slide reward after the reward dialog. A watched video adds the ad details, with
     * the `from` value sent as "cpm"; a failure claims without them. The payload is encrypted like
     * `scrollReward`'s. On code 1, cash and gold are added to the account and an animation event
     * is posted for the non-zero parts; for example, reward 0.3 with gold 0 posts a cash-only
     * event.
     */
    public void getScrollReward(boolean isVideo, String from, String ad_id, String ad_source, boolean ad_close, boolean isApp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_video", isVideo);
        if (isVideo) {
            params.put("cpm", from);
            params.put("ad_id", ad_id);
            params.put("ad_source", ad_source);
            params.put("ad_close", ad_close);
            params.put("is_app", isApp);
        }
        params.put("type", "extra_reward");
        params.put("bd_did", ActivityUtils.getDeviceId());
        params.put("activity_id", "ad_shum");
        params.put("activity_date", ActivityUtils.getToday());
        params.put("activity_num", ActivityUtils.getActivityNum(ActivityUtils.getToday()));
        String businessData = "";
        if (ServerConfig.encryptEnabled) {
            businessData = AesUtils.encrypt(new Gson().toJson(params));
        } else {
            businessData = new Gson().toJson(params);
        }
        PostRequest request = RetrofitHttpManager.post("https://api.example/new/game/public_reward").params("business_data", businessData);
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(Object body) {
                handleResponse((String) body);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                Logger.i("round", "getReward=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        double reward = data.optDouble("reward");
                        long gold = data.optLong("gold_coin");
                        AccountManager manager = AccountManager.getInstance();
                        manager.addCash(reward);
                        manager.addGold(gold);
                        if (reward != 0 && gold != 0) {//如果从服务器得到的金币数量和现金红包数量都有一个不为0，则显示对应的动画
                            MessageBus.getInstance().post(new LottieRedMessageEvent(1, reward, gold));
                        } else if (reward != 0) {
                            MessageBus.getInstance().post(new LottieRedMessageEvent(1, reward, 0));
                        } else if (gold != 0) {//只有元宝
                            MessageBus.getInstance().post(new LottieRedMessageEvent(1, 0, gold));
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
}
