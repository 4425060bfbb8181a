package app.config;

/**
 * Drops a second tap that comes within half a second of the last accepted one.
 */
public class ClickFilter {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastClickId;

    public static boolean isFastClick() {
        return isFastClick(lastClickId);
    }

    public static boolean isFastClick(int id) {
        long time = System.currentTimeMillis();
        if (id == lastClickId && time - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        lastClickId = id;
        return false;
    }
}
