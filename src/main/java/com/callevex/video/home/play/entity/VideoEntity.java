/*
 * Video id and playback URL of one video, read-only; either is null when its key is missing.
 */
package com.callevex.video.home.play.entity;

import java.io.Serializable;

/**
 * A video of /new/game/video's video_data.
 */
public class VideoEntity implements Serializable {

    private String vid;

    private String play_url;

    public String getVid() {
        return vid;
    }

    public String getPlay_url() {
        return play_url;
    }
}
