// Stand-in for the ad network's draw-feed video ad: a plain coloured "Ad" panel that runs for a few seconds while shown.
package com.liquid.union.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnionDrawVideoAd {
    private static final int DURATION_SECONDS = 15;

    public interface UnionDrawVideoAdListener {
        void onError(int code, String errorMsg);

        void onLoad(List<UnionDrawVideoAd> ads);
    }

    public interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extra);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    public interface CustomItemClickListener {
        void onTitleClick(int i);

        void onDownload();

        void onCancel();
    }

    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String errMsg, int errCode);

        void onAdShow(View view, int type);

        void onAdClick(View view, int type);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoListener videoListener;
    private CustomItemClickListener customItemClickListener;
    private InteractionListener interactionListener;
    private LinearLayout adView;
    private TextView timeView;
    private int played;
    private boolean shown;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            played++;
            timeView.setText((DURATION_SECONDS - played) + "s");
            if (videoListener != null) {
                videoListener.onProgressUpdate(played * 1000L, DURATION_SECONDS * 1000L);
            }
            if (played < DURATION_SECONDS) {
                handler.postDelayed(this, 1000);
            } else {
                running = false;
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            }
        }
    };

    private UnionDrawVideoAd(Context context) {
        this.context = context;
    }

    /**
     * Loads count ads for the slot and hands them to the listener on the main thread.
     */
    public static void load(Context context, String slotId, int count, UnionDrawVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<UnionDrawVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new UnionDrawVideoAd(context));
                }
                listener.onLoad(ads);
            }
        });
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setCustomItemClickListener(CustomItemClickListener listener) {
        customItemClickListener = listener;
    }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * Returns the ad's view. The first call builds it and reports onRenderSuccess; the panel plays
     * while it is attached to a window.
     */
    public View render() {
        if (adView != null) {
            return adView;
        }
        adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.parseColor("#3F51B5"));
        TextView title = new TextView(context);
        title.setText("Ad");
        title.setTextColor(Color.WHITE);
        title.setTextSize(32);
        timeView = new TextView(context);
        timeView.setText(DURATION_SECONDS + "s");
        timeView.setTextColor(Color.WHITE);
        adView.addView(title);
        adView.addView(timeView);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customItemClickListener != null) {
                    customItemClickListener.onTitleClick(0);
                }
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick(v, 0);
                }
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    if (interactionListener != null) {
                        interactionListener.onAdShow(v, 0);
                    }
                }
                resume();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (running) {
                    running = false;
                    handler.removeCallbacks(tick);
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }
            }
        });
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(adView, 0, 0);
        }
        return adView;
    }

    /**
     * Starts or continues the ad while its view is on screen and it has not run to its end.
     */
    public void resume() {
        if (adView == null || !adView.isAttachedToWindow() || running || played >= DURATION_SECONDS) {
            return;
        }
        running = true;
        handler.postDelayed(tick, 1000);
        if (videoListener != null) {
            if (played == 0) {
                videoListener.onVideoLoad();
                videoListener.onVideoAdStartPlay();
            } else {
                videoListener.onVideoAdContinuePlay();
            }
        }
    }

    public void destroy() {
        running = false;
        handler.removeCallbacks(tick);
        adView = null;
    }
}
