/*
 * A SwipeRefreshLayout subclass with only the layout-inflation constructor, so it can be declared
 * in XML and otherwise behaves as its parent.
 */
package com.liquid.box.base.baseloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around the vertical video feed.
 */
public class VSwipeRefreshLayout extends SwipeRefreshLayout {

    public VSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
