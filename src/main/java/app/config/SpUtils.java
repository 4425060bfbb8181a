/*
 * Static getters and setters over private SharedPreferences files of the context from
 * AppContextHolder. Each call names its file and key, and the getters fall back to the given
 * default.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored settings, one SharedPreferences file per name.
 */
public class SpUtils {

    private static SharedPreferences sp(String file) {
        // Looked up on each call; the framework caches one instance per file name.
        return AppContextHolder.get().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(String file, String key, int defValue) {
        return sp(file).getInt(key, defValue);
    }

    public static void putInt(String file, String key, int value) {
        // apply writes to disk in the background, and a read right after still sees the new value
        // in memory.
        sp(file).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return sp(file).getBoolean(key, defValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static String getString(String file, String key, String defValue) {
        return sp(file).getString(key, defValue);
    }

    public static void putString(String file, String key, String value) {
        sp(file).edit().putString(key, value).apply();
    }
}
