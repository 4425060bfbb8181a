package app.config;

import android.view.MotionEvent;

/**
 * The last touch seen on a dialog: where and when.
 */
public class TouchRecorder {
    public static float x;
    public static float y;
    public static long time;

    public static void record(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        time = event.getEventTime();
    }
}
