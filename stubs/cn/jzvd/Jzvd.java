// Stand-in for the cn.jzvd video player library (not served): plays a URL through android.media.MediaPlayer into a SurfaceView.
package cn.jzvd;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class Jzvd extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    protected static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_AUTO_COMPLETE = 4;
    private static final int STATE_ERROR = 5;

    private static Jzvd CURRENT_JZVD;

    private String url;
    protected int state = STATE_NORMAL;
    protected MediaPlayer mediaPlayer;
    private boolean prepared;
    private SurfaceHolder holder;

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Video is drawn into a plain SurfaceView with no controls here, whereas the library's
        // Jzvd inflates its own player layout with buttons and a progress bar.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) {
            if (CURRENT_JZVD.prepared) {
                CURRENT_JZVD.mediaPlayer.start();
                CURRENT_JZVD.state = STATE_PLAYING;
                CURRENT_JZVD.onStatePlaying();
            } else {
                CURRENT_JZVD.state = STATE_PREPARING;
            }
        }
    }

    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && (CURRENT_JZVD.state == STATE_PLAYING || CURRENT_JZVD.state == STATE_PREPARING)) {
            if (CURRENT_JZVD.prepared) {
                CURRENT_JZVD.mediaPlayer.pause();
            }
            CURRENT_JZVD.state = STATE_PAUSE;
            CURRENT_JZVD.onStatePause();
        }
    }

    public void setUp(String url) {
        if (this == CURRENT_JZVD) {
            releaseAllVideos();
        }
        this.url = url;
    }

    public void startVideo() {
        releaseAllVideos();
        CURRENT_JZVD = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        state = STATE_PREPARING;
        try {
            mediaPlayer.setDataSource(url);
            if (holder != null) {
                mediaPlayer.setDisplay(holder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            state = STATE_ERROR;
            onStateError();
        }
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPositionWhenPlaying() {
        return prepared && (state == STATE_PLAYING || state == STATE_PAUSE) ? mediaPlayer.getCurrentPosition() : 0;
    }

    private void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        state = STATE_NORMAL;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (state == STATE_PREPARING) {
            mp.start();
            state = STATE_PLAYING;
            onStatePlaying();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = STATE_AUTO_COMPLETE;
        onStateAutoComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = STATE_ERROR;
        onStateError();
        return true;
    }

    /**
     * The state hooks are empty in this stub, so playing, pausing, errors and completion change
     * nothing on screen unless a subclass overrides them; the library's Jzvd updates its controls
     * and progress timer in them.
     */
    public void onStatePlaying() {
    }

    public void onStatePause() {
    }

    public void onStateError() {
    }

    public void onStateAutoComplete() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
