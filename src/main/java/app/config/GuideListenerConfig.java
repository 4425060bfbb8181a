/*
 * Builds HighLightOptions carrying a click listener for the highlight; build returns the same
 * instance every time, so later setter calls change options already built.
 */
package app.config;

import android.view.View;

/**
 * Highlight options made with a builder.
 */
public class GuideListenerConfig extends HighLightOptions {

    public static class Builder {
        private final GuideListenerConfig config = new GuideListenerConfig();

        public Builder setOnClickListener(View.OnClickListener listener) {
            config.onClickListener = listener;
            return this;
        }

        public GuideListenerConfig build() {
            return config;
        }
    }
}
