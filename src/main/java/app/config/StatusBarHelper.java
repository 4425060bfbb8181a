/*
 * Builder: with takes a fragment, the setters record colour, icon shade and fit, and init applies
 * them to the fragment's activity window and view. init must come last and does nothing while the
 * fragment has no activity.
 */
package app.config;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

/**
 * Styles the status bar for a page: drawn over (transparent unless a colour is given), dark or
 * light icons, and whether the page's content keeps clear of it.
 */
public class StatusBarHelper {
    private final Fragment fragment;
    private int colorRes;
    private boolean darkFont;
    private boolean fitsWindow;

    private StatusBarHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public static StatusBarHelper with(Fragment fragment) {
        return new StatusBarHelper(fragment);
    }

    public StatusBarHelper statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public StatusBarHelper darkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public StatusBarHelper fitsWindow(boolean fitsWindow) {
        this.fitsWindow = fitsWindow;
        return this;
    }

    public void init() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // colorRes 0 means no colour was set, which gives a transparent bar.
        window.setStatusBarColor(colorRes != 0 ? activity.getColor(colorRes) : Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // insets steady as bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) {
            // LIGHT_STATUS_BAR makes the icons dark, for use on a light bar.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        View view = fragment.getView();
        if (view != null) {
            view.setFitsSystemWindows(fitsWindow);
            // Asks for insets again so the changed fitsSystemWindows takes effect now. This step
            // is skipped if the fragment's view isn't made yet.
            view.requestApplyInsets();
        }
    }
}
