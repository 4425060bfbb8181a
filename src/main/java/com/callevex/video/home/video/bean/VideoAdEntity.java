package com.callevex.video.home.video.bean;

import com.callevex.video.home.play.entity.VideoItemEntity;

/**
 * Page types of the feed, as VideoItemEntity holds them.
 */
public class VideoAdEntity {
    public static final int SHORT_VIDEO_TYPE = VideoItemEntity.SHORT_VIDEO_TYPE;
    public static final int SHORT_VIDEO_AD_TYPE = VideoItemEntity.SHORT_VIDEO_AD_TYPE;
}
