/*
 * Thin wrappers over android.util.Log at debug, info and error level, each with a caller-given
 * tag.
 */
package app.config;

import android.util.Log;

/**
 * The app's log, at android.util.Log's levels.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
