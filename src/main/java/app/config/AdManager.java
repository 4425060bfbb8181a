/*
 * Each download runs on a new thread of its own, copying the response body into the file at path
 * in chunks of up to 8 KB. A Handler on the main looper carries a progress call after each chunk
 * and one completion call, so callbacks may touch views. Any exception is only logged, and
 * onComplete is then not called.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to a path off the main thread; progress and completion are reported on the
 * main thread.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static AdManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface DownloadCallback {
        void onProgress(int read, int total);

        void onComplete();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void download(String url, String path, DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength gives -1 when the server sends no length, and that -1
                    // reaches onProgress as total.
                    int total = connection.getContentLength();
                    int read = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            read += count;
                            // A final copy of the running count for the posted runnable; a
                            // 20000-byte body read in full 8192-byte chunks would report 8192,
                            // 16384 and 20000.
                            final int done = read;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(done, total);
                                }
                            });
                        }
                    }
                    // Posted after both streams close, so the file is complete when onComplete
                    // runs, and it follows every progress post.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                } catch (Exception e) {
                    Logger.e(TAG, "download failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
