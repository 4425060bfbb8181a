/*
 * Adds a rounded label for each addMessage call and slides it right to left across the frame,
 * rotating labels over three horizontal lanes. Messages that arrive before start or after stop are
 * dropped, and stop cancels and removes every label.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liquid.box.message.BarrageMessageEvent;

import app.config.ScreenUtils;

/**
 * Barrage of withdrawals: while started, each message crosses the view from right to left on one
 * of its lines; stop clears it.
 */
public class BarrageView2 extends FrameLayout {
    private static final int LINES = 3;
    private boolean running;
    /**
     * Lane for the next label, cycling 0, 1, 2.
     */
    private int nextLine;

    public BarrageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        for (int i = 0; i < getChildCount(); i++) {
            // A cancelled ViewPropertyAnimator doesn't run its withEndAction, so removeAllViews
            // below clears those labels.
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }

    public void addMessage(BarrageMessageEvent event) {
        if (!running) {
            return;
        }
        final TextView line = new TextView(getContext());
        line.setText(event.name + " 提现了" + event.cash_num + "元");
        line.setTextColor(Color.WHITE);
        line.setTextSize(12);
        line.setSingleLine();
        line.setPadding(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 3), ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 3));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#66000000"));
        background.setCornerRadius(ScreenUtils.dp2px(getContext(), 12));
        line.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The height is divided first, so at 300 px the lanes start at 0, 100 and 200 px. Before
        // layout getHeight is 0, and every label then sits at the top.
        params.topMargin = getHeight() / LINES * nextLine;
        nextLine = (nextLine + 1) % LINES;
        addView(line, params);
        // Measuring with unspecified specs gives the text's own width before the label is laid
        // out.
        line.measure(0, 0);
        // The label starts just past the right edge and ends once its full width is past the left
        // edge; with a width of 1080 and a label of 300 it moves 1380 px in 6 s.
        line.setTranslationX(getWidth());
        line.animate().translationX(-line.getMeasuredWidth()).setDuration(6000).setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Each label removes itself at the end so the frame doesn't keep growing.
                        removeView(line);
                    }
                });
    }
}
