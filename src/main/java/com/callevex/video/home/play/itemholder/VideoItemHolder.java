package com.callevex.video.home.play.itemholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.VideoPlayer;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;

/**
 * A video page: its VideoPlayer (child 0 of videoLayout) is set up with the video, cached file
 * first.
 */
public class VideoItemHolder extends RecyclerView.ViewHolder {
    public FrameLayout videoLayout;
    private VideoItemEntity item;

    public VideoItemHolder(View itemView) {
        super(itemView);
        videoLayout = itemView.findViewById(R.id.video_container);
    }

    /**
     * Binding the item the page already shows leaves its player as it is.
     */
    public void setData(VideoItemEntity item, Context context) {
        if (item == this.item) {
            return;
        }
        this.item = item;
        VideoPlayer player = (VideoPlayer) videoLayout.getChildAt(0);
        player.setUp(BaseApplication.getProxy().getProxyUrl(item.videoEntity.getPlay_url()));
    }
}
