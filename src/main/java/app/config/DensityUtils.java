/*
 * Converts dp to pixels by handing the call to ScreenUtils.dp2px.
 */
package app.config;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }
}
