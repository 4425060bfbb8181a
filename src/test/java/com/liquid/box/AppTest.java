package com.liquid.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callevex.video.home.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Base of the app's tests: the local backend runs before the application starts, as in the start command. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() {
        backend.BackendServer.start();
    }

    /** Robolectric resets the media info after each test, so each test sets it again. */
    @Before
    public void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    /** Opens the launcher activity and lets the start's requests answer. */
    protected static HomeActivity launch() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        run(3000);
        return activity;
    }

    /** Runs the main looper for the given app time, giving background threads (HTTP) time to answer. */
    protected static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
