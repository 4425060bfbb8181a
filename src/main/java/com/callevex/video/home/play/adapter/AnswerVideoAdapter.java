/*
 * Feeds a RecyclerView from a VideoItemEntity list. Entries whose type is SHORT_VIDEO_AD_TYPE get
 * a DrawAdItemHolder, and every other entry gets a VideoItemHolder. The caller marks which video
 * should start playing through setInitPosition or setIsRefresh. onBindViewHolder uses up that mark
 * on the next video bind that matches it and starts that item's player, so each mark triggers
 * playback at most once.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.play.VideoPlayer;
import com.callevex.video.home.play.entity.AnswerModule;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.DrawAdItemHolder;
import com.callevex.video.home.play.itemholder.VideoItemHolder;

import app.config.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnswerVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AnswerVideoAdapter";
    private List<AnswerModule> answerListBeanList = new ArrayList<>();
    private List<VideoItemEntity> mVideoItemEntity;
    private Context mContext;
    /**
     * Position whose video starts playing when it is bound. It is 0 until setInitPosition is
     * called, and it is reset to RecyclerView.NO_POSITION once used.
     */
    private int mInitPosition;
    /**
     * Holder most recently bound with a video entry; every video bind overwrites it.
     */
    private VideoItemHolder videoItemHolder;
    /**
     * When true, the next video bind starts playback whatever its position, then clears the flag.
     */
    private boolean isRefresh;

    public AnswerVideoAdapter(Context context, List<VideoItemEntity> list) {
        super();
        mContext = context;
        mVideoItemEntity = list;
    }

    public void setInitPosition(int position) {
        mInitPosition = position;
    }

    /**
     * Returns the adapter's own list reference, so edits by the caller change what the adapter
     * binds and counts.
     */
    public List<VideoItemEntity> getData() {
        return mVideoItemEntity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_pager, viewGroup, false);

        if (viewType == VideoItemEntity.SHORT_VIDEO_AD_TYPE) {
            View adView = LayoutInflater.from(mContext).inflate(R.layout.draw_ad_item_layout, viewGroup, false);
            return new DrawAdItemHolder(adView);
        } else {
            return new VideoItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            Logger.d(TAG, " onBindViewHolder:" + position);
            if (mVideoItemEntity == null || mVideoItemEntity.size() == 0) {
                return;
            }
            if (holder instanceof VideoItemHolder) {
                // Forces each video page to take the full height of the RecyclerView.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoItemHolder = ((VideoItemHolder) holder);
                videoItemHolder.setData(mVideoItemEntity.get(position), mContext);
                // Both marks are cleared before playback starts, so scrolling back and rebinding
                // the same position later does not restart the video.
                if (position == mInitPosition || isRefresh) {
                    isRefresh = false;
                    mInitPosition = RecyclerView.NO_POSITION;
                    // Playback starts only when the layout's first child is a VideoPlayer, but the
                    // marks are consumed either way.
                    if (videoItemHolder.videoLayout.getChildAt(0) != null && videoItemHolder.videoLayout.getChildAt(0) instanceof VideoPlayer) {
                        ((VideoPlayer) videoItemHolder.videoLayout.getChildAt(0)).startVideo();
                    }
                }
            } else if (holder instanceof DrawAdItemHolder) {
                ((DrawAdItemHolder) holder).setData(mVideoItemEntity.get(position), mContext);
            }
        } catch (Exception e) {
            // Any exception during bind is logged and swallowed, so the holder can stay partly
            // filled.
            Logger.e(TAG, "AnswerVideoAdapter error:" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mVideoItemEntity == null ? 0 : mVideoItemEntity.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to view type 0.
        if (mVideoItemEntity != null && mVideoItemEntity.get(position) != null) {
            return mVideoItemEntity.get(position).type;
        }

        return 0;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
