package app.config;

import android.app.Activity;

/**
 * Sets up a guide over an activity. A labelled guide shows once per install unless alwaysShow.
 */
public class GuideBuilder {
    private final Activity activity;
    private String label;
    private boolean alwaysShow;
    private boolean autoDismiss = true;
    private HighLightBuilder page;

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /**
     * Whether a click on the highlight also dismisses the guide.
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder addGuidePage(HighLightBuilder page) {
        this.page = page;
        return this;
    }

    /**
     * Shows the guide and returns its controller.
     */
    public GuideController show() {
        GuideController controller = new GuideController(activity, page, autoDismiss);
        if (alwaysShow || !SpUtils.getBoolean("file_user_data", "key_guide_" + label, false)) {
            SpUtils.putBoolean("file_user_data", "key_guide_" + label, true);
            controller.show();
        }
        return controller;
    }
}
