package com.callevex.video.home.play;

import android.content.Context;
import android.util.AttributeSet;

import com.liquid.box.message.MessageEvent;

import app.config.MessageBus;
import app.config.PlayStateManager;
import cn.jzvd.Jzvd;

/**
 * The feed's player (item_view_pager's video_layout). It tells PlayStateManager when it plays,
 * pauses or fails, plays each video in a loop and posts MessageEvent(6) at every end.
 */
public class VideoPlayer extends Jzvd {
    /**
     * False while the feed page is hidden: a video started then waits paused for goOnPlayOnResume.
     */
    public static boolean isPageVisible = true;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        if (!isPageVisible) {
            goOnPlayOnPause();
        }
    }

    @Override
    public void onStatePlaying() {
        PlayStateManager.getInstance().updateState(PlayStateManager.STATE_PLAYING);
    }

    @Override
    public void onStatePause() {
        PlayStateManager.getInstance().updateState(PlayStateManager.STATE_PAUSE);
    }

    @Override
    public void onStateError() {
        PlayStateManager.getInstance().updateState(PlayStateManager.STATE_ERROR);
    }

    @Override
    public void onStateAutoComplete() {
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        state = STATE_PLAYING;
        MessageBus.getInstance().post(new MessageEvent(6));
    }
}
