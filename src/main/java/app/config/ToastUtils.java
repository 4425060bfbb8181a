/*
 * Shows a toast with the given text and duration, Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package app.config;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast.
 */
public class ToastUtils {

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
