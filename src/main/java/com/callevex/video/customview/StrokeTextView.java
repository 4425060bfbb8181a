/*
 * Keeps an unattached TextView built from the same attributes and draws it with a stroked paint in
 * a fixed dark colour. It then draws itself on top, so the fill covers the inner half of the
 * stroke and an outline remains.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.config.ScreenUtils;

/**
 * A TextView with an outline: a second TextView of the same attributes draws the text stroked
 * underneath.
 */
public class StrokeTextView extends TextView {
    private final TextView outline;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline = new TextView(context, attrs);
        // Without this, the background from the attributes would be drawn twice.
        outline.setBackground(null);
        outline.setTextColor(Color.parseColor("#792A16"));
        outline.getPaint().setStyle(Paint.Style.STROKE);
        outline.getPaint().setStrokeWidth(ScreenUtils.dp2px(context, 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Synced on every draw so changes to text, size and gravity reach the outline. getTextSize
        // is in pixels, hence COMPLEX_UNIT_PX.
        outline.setText(getText());
        outline.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        outline.setGravity(getGravity());
        // The outline is never in the layout tree, so it is measured and laid out by hand to this
        // view's size.
        outline.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        outline.layout(0, 0, getWidth(), getHeight());
        outline.draw(canvas);
        super.onDraw(canvas);
    }
}
