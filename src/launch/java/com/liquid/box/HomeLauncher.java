package com.liquid.box;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.callevex.video.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's host (mvn -q -Pstart test): starts the local backend, opens HomeActivity under
 * Robolectric, lets it run, and writes a PNG of the screen for each tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeLauncher {

    private static final int[] TABS = {R.id.tab_video, R.id.tab_task, R.id.tab_cash, R.id.tab_me};

    private static String url;

    /** Before the application starts, so that its first requests reach the backend. */
    @BeforeClass
    public static void startBackend() {
        url = backend.BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        run(5000);
        for (int tab = 0; tab < TABS.length; tab++) {
            activity.findViewById(TABS[tab]).performClick();
            run(3000);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File(dir, "tab-" + tab + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file);
        }
        System.out.println("backend: " + url);
    }

    /** Runs the main looper for the given app time, giving background threads (HTTP) time to answer. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
