package app.config;

/**
 * Reports this install as activated when the config asks for it (to the event log here).
 */
public class ActivationHelper {

    public static void activate() {
        Analytics.track("u_activate", null);
    }
}
