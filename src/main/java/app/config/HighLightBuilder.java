/*
 * Holds one guide page's settings in package-private fields that GuideController reads directly;
 * each setter returns the builder so calls can be chained.
 */
package app.config;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

/**
 * One guide page: the view it highlights, its layout and how it is dismissed.
 */
public class HighLightBuilder {
    View view;
    int round;
    int padding;
    HighLightOptions options;
    /**
     * True by default, so a tap anywhere on the dim closes the guide unless set false.
     */
    boolean dismissOnTouch = true;
    int layoutRes;
    GuideViewCallback callback;

    public static HighLightBuilder newInstance() {
        return new HighLightBuilder();
    }

    /**
     * GuideController widens the view by padding on every side and rounds the hole's corners by
     * round.
     */
    public HighLightBuilder addHighLight(View view, HighLight.Shape shape, int round, int padding, HighLightOptions options) {
        this.view = view;
        this.round = round;
        this.padding = padding;
        this.options = options;
        return this;
    }

    public HighLightBuilder addHighLight(View view, HighLightOptions options) {
        // No rounding and no padding, so the hole matches the view's bounds exactly.
        return addHighLight(view, HighLight.Shape.ROUND_RECTANGLE, 0, 0, options);
    }

    /**
     * Whether a touch outside the highlight dismisses the guide.
     */
    public HighLightBuilder setEverywhereCancelable(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public HighLightBuilder setLayoutRes(int layoutRes, int... clickIds) {
        this.layoutRes = layoutRes;
        return this;
    }

    public HighLightBuilder setOnLayoutInflatedListener(GuideViewCallback callback) {
        this.callback = callback;
        return this;
    }
}
