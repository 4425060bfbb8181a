package app.config;

import android.content.Context;

/**
 * The application context, set once at start by BaseApplication.
 */
public class AppContextHolder {
    private static Context context;

    public static void set(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
