/*
 * Builds a header panel by inflating a fixed layout into this LinearLayout and keeping references
 * to its child views, most of them public so the owning screen can fill them in directly. During
 * construction it reads a persisted barrage flag to pick the switch icon, and installs a click
 * handler that flips that flag. Each toggle keeps three things in step: whether the barrage view
 * runs and is visible, which icon the switch shows, and the stored boolean.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.liquid.box.R;
import com.callevex.video.home.video.AnswerVideoPlayer;

import app.config.Analytics;
import app.config.ClickFilter;
import app.config.Logger;
import app.config.SpUtils;

public class ShowHeaderView extends LinearLayout {

    public TextView questionNameView;
    public TextView totalMusicView;
    public TextView musicLevelView;
    public TextView guessTipsView;
    public TextView progressView;
    public TextView progressAllView;
    private TextView tipsFirstView;
    private TextView tipsFirstSubView;
    private TextView tipsSecondView;
    private ProgressBar progressBar;
    public AnswerVideoPlayer smallVideoPlayer;

    public RelativeLayout lianduiLayout;
    public RelativeLayout progressAnswerLayout;
    public RelativeLayout answerHeadLayout;

    public RelativeLayout videoLayout;
    private ImageView videoBgImage;
    private Context context;

    private ImageView questionImage;
    public RelativeLayout questionLayout;
    private View hideBgView;
    private ImageView redCgIcon;
    private LottieAnimationView redCgAnim;
    private RelativeLayout starsCountLayout;
    private TextView starsCountView;
    /**
     * Nothing in this class assigns it after initialisation, so getStarsCount returns 3.
     */
    private int starsCount = 3;

    private BarrageView2 barrageView;
    private ImageView barrageSwitchIcon;
    /**
     * Indexed by digit value: element 0 is R.drawable.zero and element 9 is R.drawable.nine.
     */
    private int[] digitDrawables = {R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five,
            R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};
    private ImageView lianduiImage;
    private LinearLayout lianduiNumLayout;
    private int digitIndex = 0;

    public ShowHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initViews, because setupBarrageToggle reaches the window service
        // through this field and would fail on a null context.
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, so view.findViewById and the plain findViewById calls below search the same tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.show_header_video, this);
        musicLevelView = view.findViewById(R.id.tv_music_level);
        answerHeadLayout = view.findViewById(R.id.layout_answer_head);
        videoBgImage = view.findViewById(R.id.video_img_bg);
        videoLayout = view.findViewById(R.id.layout_video);
        questionLayout = view.findViewById(R.id.question_view);
        questionNameView = view.findViewById(R.id.question_name);
        totalMusicView = view.findViewById(R.id.tv_total_music);
        progressAnswerLayout = view.findViewById(R.id.layout_progress_answer);
        guessTipsView = view.findViewById(R.id.tv_guess_tips);
        progressBar = view.findViewById(R.id.progress_bar_cg);
        progressView = view.findViewById(R.id.tv_progress);
        progressAllView = view.findViewById(R.id.tv_progress_all);
        smallVideoPlayer = view.findViewById(R.id.small_video);
        questionImage = view.findViewById(R.id.question_img);
        hideBgView = view.findViewById(R.id.hide_bg);
        redCgIcon = view.findViewById(R.id.red_cg_icon);
        redCgAnim = view.findViewById(R.id.red_cg_anim);
        starsCountLayout = view.findViewById(R.id.lay_stars_count);
        starsCountView = view.findViewById(R.id.tv_stars_count);
        barrageView = findViewById(R.id.barrage_view);
        barrageSwitchIcon = findViewById(R.id.checkbox_icon);
        lianduiImage = findViewById(R.id.liandui_img);
        lianduiLayout = findViewById(R.id.liandui_view);
        lianduiNumLayout = findViewById(R.id.liandui_num);
        tipsFirstView = findViewById(R.id.tips1);
        tipsFirstSubView = findViewById(R.id.tips11);
        tipsSecondView = findViewById(R.id.tips2);
        // Both calls come after every lookup above, since they use barrageView and
        // barrageSwitchIcon.
        setupBarrageToggle();
        showBarrageViews();
    }

    /**
     * Shows both barrage views on every construction; the stored flag decides only the icon and
     * what the next click does, not this initial visibility.
     */
    private void showBarrageViews() {
        barrageView.setVisibility(VISIBLE);
        barrageSwitchIcon.setVisibility(VISIBLE);
    }

    private void setupBarrageToggle() {
        // The screen size is measured only for the log line below; nothing else here uses it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Logger.d("setUIAdapt", "setUp mScreenWeight:" + metrics.widthPixels + " mScreenHeight " + metrics.heightPixels);
        // An absent key reads as true, so the switch starts with the open icon until the user
        // first turns it off.
        boolean barrageState = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (barrageState) {
            barrageSwitchIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            barrageSwitchIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        barrageSwitchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickFilter.isFastClick()) return;
                // Reads the stored flag at click time instead of a cached field, so the branch
                // always follows the value last written by a toggle.
                if (SpUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
                    // 关闭弹幕
                    Analytics.track("b_click_barrage_close", null);
                    // In each branch stop() or start() runs before the visibility change, and the
                    // icon and persisted flag are updated last.
                    barrageView.stop();
                    barrageView.setVisibility(GONE);
                    barrageSwitchIcon.setBackgroundResource(R.drawable.close_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    // 打开弹幕
                    Analytics.track("b_click_barrage_open", null);
                    barrageView.start();
                    barrageView.setVisibility(VISIBLE);
                    barrageSwitchIcon.setBackgroundResource(R.drawable.open_barrage);
                    SpUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    public int getStarsCount() {
        return starsCount;
    }
}
