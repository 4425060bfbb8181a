/*
 * Sets a placeholder on an ImageView at once, then downloads and decodes the image on a new
 * background thread and swaps it in on the view's thread. The second overload first draws a
 * coloured frame around the view, then does the same.
 */
package app.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the placeholder, then the image at the URL once it has been fetched and decoded.
 */
public class ImageLoader {

    public static void load(final ImageView imageView, final String url, int placeholder) {
        // The placeholder goes up first, so a null or empty URL, a failed download or an
        // undecodable body all leave it in place.
        imageView.setImageResource(placeholder);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // One thread per call, because Android forbids network work on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null when the bytes aren't an image, and the
                    // placeholder then stays.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // Views may only be touched on their UI thread, so the bitmap is handed
                        // over by post.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.e("ImageLoader", url + " " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The same, framed by a border of the given colour.
     */
    public static void load(ImageView imageView, String url, int placeholder, String borderColor) {
        // 2 dp of padding lets the background colour show as a frame. parseColor throws
        // IllegalArgumentException for a colour string it can't read.
        int border = ScreenUtils.dp2px(imageView.getContext(), 2);
        imageView.setPadding(border, border, border, border);
        imageView.setBackgroundColor(Color.parseColor(borderColor));
        load(imageView, url, placeholder);
    }
}
