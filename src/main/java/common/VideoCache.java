package common;

import java.io.File;
import java.util.UUID;

import app.config.AppContextHolder;

/**
 * The video file cache: VideoPreloader stores each video in the app's cache dir under a name made
 * from its URL, and the player is handed that file once it is there.
 */
public class VideoCache {
    private static VideoCache instance;
    private final File dir;

    private VideoCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized VideoCache getInstance() {
        if (instance == null) {
            instance = new VideoCache(new File(AppContextHolder.get().getCacheDir(), "video-cache"));
        }
        return instance;
    }

    /**
     * The cached file's path once the video is cached, else the URL itself.
     */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        return file.exists() ? file.getAbsolutePath() : url;
    }

    File getCacheFile(String url) {
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()) + ".mp4");
    }
}
