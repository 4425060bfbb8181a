// Stand-in for the ad network's reward and full-screen video ads: a plain full-screen dialog with the tip text and a countdown.
package com.liquid.union.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UnionRewardVideoAd {
    private static final int DURATION_SECONDS = 15;

    public interface Listener {
        void onAdShow(UnionRewardVideoAd ad);

        /**
         * complete: the video ran to its end (and closed by itself); false: the close button ended it.
         */
        void onAdClose(UnionRewardVideoAd ad, boolean complete);
    }

    private final String adId;

    public UnionRewardVideoAd(String slotId) {
        this.adId = slotId + "_" + System.currentTimeMillis();
    }

    public String getAdId() {
        return adId;
    }

    public String getEcpm() {
        return "0";
    }

    public String getAdSource() {
        return "union";
    }

    /**
     * Shows the video on the next main-loop turn. A skippable video can be closed before its end,
     * which earns nothing; at its end it closes by itself.
     */
    public void show(Context context, String tip, boolean skippable, Listener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setCancelable(false);
                LinearLayout root = new LinearLayout(context);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setGravity(Gravity.CENTER);
                root.setBackgroundColor(Color.parseColor("#303F9F"));
                TextView tipView = new TextView(context);
                tipView.setText("Ad\n" + tip);
                tipView.setTextColor(Color.WHITE);
                tipView.setTextSize(22);
                tipView.setGravity(Gravity.CENTER);
                TextView timeView = new TextView(context);
                timeView.setTextColor(Color.WHITE);
                timeView.setText(DURATION_SECONDS + "s");
                TextView closeView = new TextView(context);
                closeView.setText("Close");
                closeView.setTextColor(Color.BLACK);
                closeView.setBackgroundColor(Color.WHITE);
                closeView.setPadding(40, 20, 40, 20);
                closeView.setVisibility(skippable ? View.VISIBLE : View.GONE);
                root.addView(tipView);
                root.addView(timeView);
                root.addView(closeView);
                dialog.setContentView(root);
                Runnable tick = new Runnable() {
                    int left = DURATION_SECONDS;

                    @Override
                    public void run() {
                        left--;
                        timeView.setText(left + "s");
                        if (left > 0) {
                            handler.postDelayed(this, 1000);
                        } else {
                            dialog.dismiss();
                            listener.onAdClose(UnionRewardVideoAd.this, true);
                        }
                    }
                };
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(tick);
                        dialog.dismiss();
                        listener.onAdClose(UnionRewardVideoAd.this, false);
                    }
                });
                dialog.show();
                listener.onAdShow(UnionRewardVideoAd.this);
                handler.postDelayed(tick, 1000);
            }
        });
    }
}
