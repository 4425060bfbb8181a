/*
 * Draws a track circle and a progress arc that runs clockwise from the top, sized by progress out
 * of 1000. startProgress drives progress with a linear ValueAnimator that restarts once per circle
 * and feeds each value to setProgress and then to the listener. pause and resume act on that
 * animator, and a new start replaces it.
 */
package com.callevex.video.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.config.ScreenUtils;

/**
 * The reward ring: progress 0 to 1000 fills it once per circle. startProgress runs a number of
 * circles, reporting onProgressRepeat after each but the last and onProgressEnd after the last.
 */
public class CircularProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Runs from 0 to 1000, so each unit is a tenth of a percent of a circle.
     */
    private int progress;
    private ValueAnimator animator;
    /**
     * May be null, so each callback checks it first.
     */
    private ProgressAnimationListener listener;

    public interface ProgressAnimationListener {
        void onProgressUpdate(int currentProgress);

        void onProgressEnd();

        void onProgressRepeat();
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = ScreenUtils.dp2px(context, 3);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFD83B"));
    }

    public void setAnimationEndListener(ProgressAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Runs circlesBeforeLast + 1 circles of circleMs each, from an empty ring.
     */
    public void startProgress(long circleMs, int circlesBeforeLast) {
        if (animator != null) {
            // cancel would call onAnimationEnd, so listeners are removed first and the replaced
            // run never reports onProgressEnd.
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(circleMs);
        animator.setInterpolator(new LinearInterpolator());
        // Negative counts become 0, since -1 is ValueAnimator.INFINITE. With circleMs 10000 and 2,
        // the ring runs three 10 s circles, calls onProgressRepeat twice, then onProgressEnd once.
        animator.setRepeatCount(Math.max(circlesBeforeLast, 0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each repeat restarts at 0 under the default RESTART mode, so the ring empties
                // after every circle.
                setProgress((int) animation.getAnimatedValue());
                if (listener != null) {
                    // Reports progress only after it has been stored.
                    listener.onProgressUpdate(progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onProgressRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onProgressEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * As startProgress, but held at the start until resumeProgress.
     */
    public void startProgressPaused(long circleMs, int circlesBeforeLast) {
        startProgress(circleMs, circlesBeforeLast);
        // Started and then paused at once, so the ring waits at the start until resumeProgress.
        animator.pause();
    }

    public void pauseProgress() {
        // pauseProgress and resumeProgress do nothing before the first start.
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeProgress() {
        if (animator != null) {
            animator.resume();
        }
    }

    /**
     * Shows the ring at progress (0 to 1000) without moving a running or paused circle.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw. While an animator runs, its next frame overwrites this
        // value.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the stroke's outer edge stays inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, which is the top; progress 250 sweeps 90 degrees, round
        // to the right side.
        canvas.drawArc(oval, -90, 360f * progress / 1000, false, progressPaint);
    }
}
