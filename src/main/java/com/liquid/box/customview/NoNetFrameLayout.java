/*
 * Builds in code a black overlay holding a centred message above a retry button, and forwards
 * retry taps to whichever RefreshListener was set last. The view starts GONE, and set404Visiable
 * switches it between GONE and VISIBLE.
 */
package com.liquid.box.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The network-error view: a message and a retry button that calls the refresh listener. Hidden
 * until set404Visiable(true).
 */
public class NoNetFrameLayout extends FrameLayout {
    private RefreshListener refreshListener;

    public interface RefreshListener {
        void onRefresh();
    }

    public NoNetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setBackgroundColor(Color.BLACK);
        // Clickable so that, while shown, taps on its blank area stop here instead of reaching the
        // views underneath.
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView message = new TextView(context);
        message.setText("网络不给力，请检查网络后重试");
        message.setTextColor(Color.WHITE);
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        content.addView(message);
        Button retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set, or after setRefreshListener(null), does
                // nothing.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Converts 16dp to pixels; at xhdpi, where density is 2.0, this is a 32px gap above the
        // button.
        retryParams.topMargin = (int) (16 * getResources().getDisplayMetrics().density);
        content.addView(retry, retryParams);
        // The column is only as tall as its content, and Gravity.CENTER places it in the middle of
        // the full-size frame.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void set404Visiable(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
