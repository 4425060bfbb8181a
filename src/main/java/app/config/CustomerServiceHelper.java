/*
 * Opens the help centre page in X5WebViewActivity over the newest tracked activity, passing the
 * caller's source, a fixed title and a black-title flag.
 */
package app.config;

import android.content.Intent;

import com.liquid.box.x5Webview.X5WebViewActivity;

/**
 * Opens the help centre page (ServerConfig.helpCenterUrl) over the current screen.
 */
public class CustomerServiceHelper {
    public static final String SOURCE = "p_user";

    public static void open(final String from) {
        // With no tracked activity, null is passed as the starting activity.
        X5WebViewActivity.startWebViewActivity(ActivityStack.getInstance().getTopActivity(), ServerConfig.helpCenterUrl, new X5WebViewActivity.IntentCallback() {
            @Override
            public void onCreateIntent(Intent intent) {
                intent.putExtra("from", from);
                intent.putExtra("title", "帮助中心");
                intent.putExtra("key_title_color_black", true);
            }
        });
    }
}
