package app.config;

import java.util.Map;

/**
 * Usage events; with no analytics service here they go to the log.
 */
public class Analytics {

    public static void track(String event, Map<String, String> params) {
        Logger.i("Analytics", event + (params == null ? "" : " " + params));
    }
}
