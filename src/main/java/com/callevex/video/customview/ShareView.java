/*
 * A RelativeLayout that inflates the share_view layout, keeps references to its share and tips
 * views, and prepares a shake animation. It also stores a ShareCallback given through
 * setOnClickCallBack. Inflation and view lookups happen once, in the XML constructor.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.liquid.box.R;

public class ShareView extends RelativeLayout {
    private View shareRootView;
    public ShareCallback clickCallBack;
    private LottieAnimationView shareLottie;
    private Button tipsButton;
    private TextView iconText;
    private TextView cashText;
    /**
     * Static, so one timer reference is shared by every ShareView instance.
     */
    private static CountDownTimer countDownTimer;
    private TranslateAnimation shakeAnimation;
    private RelativeLayout popShareLayout;
    private LottieAnimationView tipsLottie;
    private TextView tipsText1;
    private TextView tipsText2;
    private Context context;

    /**
     * Declares no methods, so the stored callback carries no calls.
     */
    public interface ShareCallback {

    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        shareRootView = LayoutInflater.from(getContext()).inflate(R.layout.share_view, this);
        shareLottie = findViewById(R.id.lottie_share);
        tipsButton = findViewById(R.id.share_btn_tips);
        iconText = findViewById(R.id.icon_text);
        cashText = findViewById(R.id.cash_text);
        popShareLayout = shareRootView.findViewById(R.id.pop_share);
        tipsLottie = shareRootView.findViewById(R.id.lottie_share_btn_tips);
        tipsText1 = shareRootView.findViewById(R.id.pop_share_tips1);
        tipsText2 = shareRootView.findViewById(R.id.pop_share_tips2);
        // Moves 30 px left over 500 ms and back in reverse, repeating without end. initViews only
        // builds it and does not start it.
        shakeAnimation = new TranslateAnimation(0, -30, 0, 0);
        shakeAnimation.setInterpolator(new DecelerateInterpolator());
        shakeAnimation.setDuration(500);
        shakeAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Replaces any earlier callback. clickCallBack is also public and can be assigned directly.
     */
    public void setOnClickCallBack(final ShareCallback shareCallBack) {
        this.clickCallBack = shareCallBack;
    }
}
