package com.callevex.video.home.play.entity;

import com.liquid.union.sdk.UnionDrawVideoAd;

/**
 * One page of the feed: a video, or a draw-feed ad.
 */
public class VideoItemEntity {
    public static final int SHORT_VIDEO_TYPE = 1;
    public static final int SHORT_VIDEO_AD_TYPE = 2;

    public VideoEntity videoEntity;
    public int type;
    public UnionDrawVideoAd ads;
    /**
     * Set once the page's ad has been watched to the end.
     */
    public boolean isRewarded;

    public VideoItemEntity(VideoEntity videoEntity, int type) {
        this.videoEntity = videoEntity;
        this.type = type;
    }

    public VideoItemEntity(VideoEntity videoEntity, int type, UnionDrawVideoAd ads) {
        this(videoEntity, type);
        this.ads = ads;
    }
}
