/*
 * Draws a horizontal bar fixed at 10 dp tall: a beige rounded track, a red fill covering a given
 * fraction of the width, and up to two thin vertical ticks. setProgress and setTickPositions store
 * values and request a redraw, while onSizeChanged supplies the width that onDraw and the tick
 * spacing depend on. The fill is clipped to the track's rounded shape by compositing inside a
 * hardware layer.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.config.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TickProgress extends View {
    private int trackColor = Color.parseColor("#FFF7F2");
    private int borderColor = Color.parseColor("#FFFFFF");
    private float progress;
    private List<Integer> tickPositions = new ArrayList<>();
    private Paint basePaint, borderPaint, tickPaint, progressPaint;
    private int viewHeight;
    private int viewWidth;
    private int progressWidth;
    private int barHeight;
    private int tickSpacing;
    private int padding;

    public TickProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = ScreenUtils.dp2px(context, 10.0F);
        // Android draws a stroke width of 0 as a one-pixel hairline, so at 0 dp the border and
        // tick paints below draw hairlines.
        padding = ScreenUtils.dp2px(context, 0.0F);
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);
        // 设置宽度
        basePaint.setStrokeWidth(barHeight);
        // 设置颜色
        basePaint.setColor(Color.parseColor("#E0CBBB"));
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(padding);
        borderPaint.setColor(borderColor);


        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(barHeight);
        progressPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(padding);
        tickPaint.setColor(trackColor);

        // The fill uses SRC_IN, which keeps source pixels only where the track is already painted;
        // the layer gives that mode the track pixels to act on, so the fill takes the track's
        // rounded ends.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // Ten equal slots: a 500 px view gives 50 px spacing, and integer division drops any
        // remainder.
        tickSpacing = w / 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always barHeight, whatever the parent requests.
        setMeasuredDimension(widthMeasureSpec, barHeight);
    }

    /**
     * Share of the bar to fill, from 0 to 1.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Values from 0 to 99. The first two each draw a tick at the start of their tenth of the bar.
     */
    public void setTickPositions(List<Integer> tickPositions) {
        // The list is kept by reference, so later changes by the caller show on the next redraw.
        this.tickPositions = tickPositions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track spans the full width at barHeight, with a corner radius of half the height so
        // both ends are semicircles.
        RectF rect = new RectF(padding, padding, viewWidth - padding, barHeight - padding);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, basePaint);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, borderPaint);

        // For example, width 400 and progress 0.25 give 100 px; values above 1 widen the
        // rectangle, but SRC_IN keeps the paint within the track.
        progressWidth = (int) (viewWidth * progress);
        RectF progressRect = new RectF(padding, padding, progressWidth - padding, viewHeight - padding);

        Path path = new Path();
        Path pathDst = new Path();
        PathMeasure measure = new PathMeasure();
        path.moveTo(0, 0);
        path.lineTo(viewWidth, 0);
        measure.setPath(path, false);
        measure.getSegment(0f, measure.getLength() * progress, pathDst, true);
        // Both gradient colours are the same, so the fill is a solid colour.
        LinearGradient gradient = new LinearGradient(padding, padding, progressWidth, barHeight, Color.parseColor("#EF6656"),
                Color.parseColor("#EF6656"), Shader.TileMode.REPEAT);
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        progressPaint.setShader(gradient);
        canvas.drawRect(progressRect, progressPaint);
        progressPaint.setXfermode(null);

        // 绘制刻度值
        if (tickPositions.size() < 2) return;
        // Only the first two entries are used, and fewer than two draws no ticks. Each value picks
        // a slot by integer division by ten: 35 and 72 select i = 3 and 7, so with 50 px spacing
        // the lines go at 150 and 350 px. Values of 100 or more select no slot, and two values in
        // the same tenth draw one line.
        for (int i = 0; i < 10; i++) {
            if (i == tickPositions.get(0) / 10 || i == tickPositions.get(1) / 10) {
                canvas.drawLine(i * tickSpacing, padding, i * tickSpacing, viewHeight - padding, tickPaint);
            }
        }
    }
}
