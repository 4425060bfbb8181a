/*
 * Shows a guide as one FrameLayout added over the activity's decor view: a dimmed layer with a
 * hole at the highlighted view, the page's inflated layout, and, when options are set, a
 * transparent view over the hole that runs the options' click listener. show needs the highlighted
 * view already laid out, since it reads its screen position and size; remove takes the layer away
 * again.
 */
package app.config;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over the activity: the screen dimmed except around the highlighted view, the page's
 * layout on top and, with highlight options, a click target over the highlight.
 */
public class GuideController {
    private final Activity activity;
    private final HighLightBuilder page;
    private final boolean autoDismiss;
    private FrameLayout layout;

    GuideController(Activity activity, HighLightBuilder page, boolean autoDismiss) {
        this.activity = activity;
        this.page = page;
        this.autoDismiss = autoDismiss;
    }

    void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] location = new int[2];
        page.view.getLocationOnScreen(location);
        // Screen position widened by padding on each side: a 50 by 40 view at (100, 200) with
        // padding 8 gives the rect (92, 192) to (158, 248).
        RectF highlight = new RectF(location[0] - page.padding, location[1] - page.padding,
                location[0] + page.view.getWidth() + page.padding, location[1] + page.view.getHeight() + page.padding);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xB2000000);
        layout = new FrameLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                Path path = new Path();
                // With even-odd fill the highlight, lying inside the full-screen rectangle, is
                // covered twice and so left undimmed.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                path.addRoundRect(highlight, page.round, page.round, Path.Direction.CW);
                canvas.drawPath(path, paint);
                // Children draw after the dim, so the page layout and the hit view sit above it.
                super.dispatchDraw(canvas);
            }
        };
        // The layer takes every tap that reaches it, so views beneath get none; dismissOnTouch
        // only decides whether such a tap also removes the guide.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page.dismissOnTouch) {
                    remove();
                }
            }
        });
        View content = LayoutInflater.from(activity).inflate(page.layoutRes, layout, false);
        layout.addView(content);
        if (page.options != null) {
            View hit = new View(activity);
            hit.setLayoutParams(new FrameLayout.LayoutParams((int) highlight.width(), (int) highlight.height()));
            hit.setX(highlight.left);
            hit.setY(highlight.top);
            hit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page.options.onClickListener.onClick(v);
                    if (autoDismiss) {
                        remove();
                    }
                }
            });
            layout.addView(hit);
        }
        decor.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called after the layer is attached, with the inflated content; a page needs a callback
        // set, since it is called unconditionally.
        page.callback.onLayoutInflated(content, this);
    }

    public void remove() {
        // The null check makes a second remove do nothing.
        if (layout != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            layout = null;
        }
    }
}
