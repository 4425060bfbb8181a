/*
 * Keeps one shared MediaPlayer slot. play releases any current player, creates one for the raw
 * resource and starts it, and on completion the player releases itself.
 */
package app.config;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one of the raw sounds; a new sound stops the one before.
 */
public class SoundPlayer {
    private static final SoundPlayer instance = new SoundPlayer();
    private MediaPlayer player;

    public static SoundPlayer getInstance() {
        return instance;
    }

    public void play(Context context, int rawId) {
        stop();
        player = MediaPlayer.create(context, rawId);
        // MediaPlayer.create returns null when the resource can't be played, and then nothing
        // sounds.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // Clears the field only if it still holds this player, so a newer sound's player
                // isn't dropped.
                if (player == mp) {
                    player = null;
                }
            }
        });
        player.start();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
