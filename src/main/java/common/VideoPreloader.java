/*
 * Downloads feed videos in the background into VideoCache's directory. preload ignores anything
 * that does not start with "http" and queues the rest on one worker thread, so downloads run one
 * at a time in call order. fetch skips URLs already cached, and it streams the body into a ".part"
 * file that is renamed to the cache name once complete.
 */
package common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.Logger;

/**
 * Fetches the next videos of the feed into VideoCache, one at a time, off the main thread.
 */
public class VideoPreloader {
    private static final VideoPreloader instance = new VideoPreloader();
    /**
     * With a single worker, a second preload of the same URL runs after the first and finds the
     * finished file.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static VideoPreloader getInstance() {
        return instance;
    }

    /**
     * Takes what VideoCache.getProxyUrl gave: a URL is fetched, a cached file's path is left as it is.
     */
    public void preload(final String url) {
        if (!url.startsWith("http")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        });
    }

    private void fetch(String url) {
        File file = VideoCache.getInstance().getCacheFile(url);
        if (file.exists()) {
            return;
        }
        // Writing to a side file keeps VideoCache.getProxyUrl, which checks only the final name,
        // from handing out a half-written video.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
            part.renameTo(file);
        } catch (IOException e) {
            // A failed download leaves no partial file, so a later preload starts over.
            part.delete();
            Logger.e("VideoPreloader", "preload failed: " + url + " " + e.getMessage());
        }
    }
}
