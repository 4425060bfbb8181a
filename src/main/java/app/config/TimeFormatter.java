package app.config;

import java.util.Locale;

/**
 * A countdown in seconds as mm:ss, or HH:mm:ss from an hour up.
 */
public class TimeFormatter {

    public static String format(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
