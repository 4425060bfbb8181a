package com.callevex.video.home.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/**
 * The small player of the video screen's header (show_header_video's small_video).
 */
public class AnswerVideoPlayer extends Jzvd {

    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
