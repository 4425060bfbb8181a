/*
 * Holds one ad page's container and, on each bind, replaces its content with the view that the ad
 * renders.
 */
package com.callevex.video.home.play.itemholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.VideoItemEntity;
import com.liquid.box.R;

/**
 * An ad page: shows the draw-feed ad's rendered view.
 */
public class DrawAdItemHolder extends RecyclerView.ViewHolder {
    private final FrameLayout adContainer;

    public DrawAdItemHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.draw_ad_container);
    }

    public void setData(VideoItemEntity item, Context context) {
        // Clears the previous ad view, since the holder is recycled across pages.
        adContainer.removeAllViews();
        View adView = item.ads.render();
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the rendered view is first taken out of any earlier container.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
