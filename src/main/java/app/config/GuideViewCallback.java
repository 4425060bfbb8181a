package app.config;

import android.view.View;

/**
 * Called once a guide page's layout is over the screen, with that layout.
 */
public interface GuideViewCallback {
    void onLayoutInflated(View view, GuideController controller);
}
