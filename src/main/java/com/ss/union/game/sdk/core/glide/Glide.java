/*
 * Loads a network image into an ImageView. The builder methods store the URL, placeholder, error
 * image and scale flag on a new instance. into() applies the placeholder on the calling thread,
 * downloads and decodes the image on a shared two-thread pool, then posts the result back to the
 * main looper. A failed fetch yields null, which shows the error image if one was set.
 */
package com.ss.union.game.sdk.core.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's small image loader: fetches the URL off the main thread, decodes it and sets it on
 * the ImageView, with a placeholder first and an error image on failure.
 */
public class Glide {

    /**
     * Shared by all loads, so at most two downloads run at once and further ones wait in the
     * pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * Views may only be touched on the main thread, so each result is posted through this handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    /**
     * 0 means no resource, and into() then skips the placeholder or the error image.
     */
    private int placeholderId;
    private int errorId;
    private boolean centerInside;

    private Glide() {
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    public Glide error(int resId) {
        this.errorId = resId;
        return this;
    }

    public Glide centerInside() {
        this.centerInside = true;
        return this;
    }

    public void into(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (centerInside) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (placeholderId != 0) {
            imageView.setImageResource(placeholderId);
        }
        // Copies url into a final local so the worker uses the value from when into() ran, even if
        // load() is called again later.
        final String source = url;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(source);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (errorId != 0) {
                            imageView.setImageResource(errorId);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String source) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            // Both timeouts are in milliseconds, 15 seconds each, so a stalled server ends in null
            // instead of holding a pool thread indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image, and into()
                // treats that like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any exception becomes null, including a malformed URL, an HTTP error status, for
            // which getInputStream throws, or a timeout.
            return null;
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on success and on failure
                // alike.
                connection.disconnect();
            }
        }
    }
}
