/*
 * Tracks open activities through lifecycle callbacks: each is added when created and removed when
 * destroyed, so the list is in creation order. Only those two callbacks act; the others are empty.
 */
package app.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, newest last; BaseApplication registers it for their lifecycle.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public List<Activity> getActivities() {
        // Hands out the list itself, so callers see it change and can change it.
        return activities;
    }

    public Activity getTopActivity() {
        // The most recently created activity still alive, which need not be the one in front; null
        // when none is open.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
