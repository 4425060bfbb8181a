/*
 * Pairs a LinearLayoutManager with a PagerSnapHelper and a child attach listener, both set up when
 * the RecyclerView attaches. A lone attached child signals onInitComplete. Settling to idle
 * reports the snapped page with a last-page flag. Each detached child is reported as released,
 * with the direction taken from the last vertical scroll.
 */
package com.callevex.video.home.play.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import common.OnViewPagerListener;

/**
 * A LinearLayoutManager that snaps one full-size page at a time and reports the pages it settles
 * on and the ones it lets go.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /**
     * Direction of the last scroll: 0 or more is forward.
     */
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires when the attached child is the only one, as on the first layout of an empty
            // list.
            if (listener != null && getChildCount() == 1) {
                listener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                // drift >= 0 reads as forward. drift is written only in scrollVerticallyBy, so
                // with horizontal orientation it stays 0 and every release reads as forward.
                listener.onPageRelease(drift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaching the snap helper here makes flings settle on a single page, which
        // onScrollStateChanged then looks up.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Only the attach listener is removed; the snap helper stays attached to the view.
        view.removeOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            View page = snapHelper.findSnapView(this);
            if (page != null) {
                int position = getPosition(page);
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
