package app.config;

/**
 * Told once ServerConfig.requestConfig has answered or failed, so a page can choose what the
 * config decides (HomeActivity's video tab).
 */
public interface PageCallback {
    void onConfigAnswered();
}
