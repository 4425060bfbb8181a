package app.config;

import android.view.View;

/**
 * What a guide page does when its highlighted view is clicked.
 */
public class HighLightOptions {
    View.OnClickListener onClickListener;
}
