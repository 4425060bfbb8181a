/*
 * A single shared instance holds a list of listeners. updateState fans a state code out to each
 * listener, and pause and resume are shorthand for the pause and playing codes.
 */
package app.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the ring, timers and feeds whether a video is playing. The player reports its state with
 * updateState; screens pause and resume the listeners around dialogs and page changes.
 */
public class PlayStateManager {
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_ERROR = 2;

    private static final PlayStateManager instance = new PlayStateManager();
    /**
     * Listeners are called in the order they were added; addListener keeps each one only once.
     */
    private final List<PlayStateListener> listeners = new ArrayList<>();

    public interface PlayStateListener {
        void onStatePlaying();

        void onStatePause();

        void onStateError();
    }

    public static PlayStateManager getInstance() {
        return instance;
    }

    public void addListener(PlayStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayStateListener listener) {
        listeners.remove(listener);
    }

    public void pause() {
        updateState(STATE_PAUSE);
    }

    public void resume() {
        updateState(STATE_PLAYING);
    }

    public void updateState(int state) {
        // Iterates over a copy so a listener may add or remove listeners inside its callback.
        // Codes other than the three constants are ignored.
        for (PlayStateListener listener : new ArrayList<>(listeners)) {
            if (state == STATE_PLAYING) {
                listener.onStatePlaying();
            } else if (state == STATE_PAUSE) {
                listener.onStatePause();
            } else if (state == STATE_ERROR) {
                listener.onStateError();
            }
        }
    }
}
