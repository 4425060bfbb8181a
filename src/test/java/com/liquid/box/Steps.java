package com.liquid.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.EventSubscribe;
import app.config.MessageBus;

/** What the tests do and see as a user would: dialogs, tabs, taps, and the events the app posts. */
public final class Steps {

    /** Runs the main looper until the condition holds (an answer of the backend has arrived), at most 20 s of app time. */
    static void until(BooleanSupplier condition) {
        until(condition, 20000);
    }

    /** Runs the main looper until the condition holds, at most the given app time. */
    static void until(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            AppTest.run(100);
        }
    }

    /** The showing dialog that holds the view, newest first; null when none. */
    static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static boolean tabSelected(Activity activity, int tabId) {
        return ((TextView) activity.findViewById(tabId)).getCurrentTextColor() == Color.parseColor("#6154D4");
    }

    /** A finger's tap on the middle of the view, given to the window at that place. */
    static void tapOver(Activity activity, View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The events posted on the app's bus while registered. */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        Events() {
            MessageBus.getInstance().register(this);
        }

        @EventSubscribe(threadMode = ThreadMode.MAIN)
        public void on(Object event) {
            got.add(event);
        }

        <T> List<T> of(Class<T> type) {
            List<T> list = new ArrayList<>();
            for (Object event : got) {
                if (type.isInstance(event)) {
                    list.add(type.cast(event));
                }
            }
            return list;
        }

        void stop() {
            MessageBus.getInstance().unregister(this);
        }
    }
}
