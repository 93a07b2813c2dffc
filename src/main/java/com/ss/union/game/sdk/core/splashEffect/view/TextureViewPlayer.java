/*
 * Drives one MediaPlayer into a texture view. play() picks the source, hooks every player event to
 * a forwarder, and starts async preparation; playback begins in onPrepared. The surface follows
 * the texture: it is created when the texture is available and detached and released when the
 * texture is destroyed. release() runs only once, and afterwards blocks later surface attachment
 * and the deferred error report.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.ss.union.game.sdk.core.splashEffect.log.SplashLogger;
import com.ss.union.game.sdk.core.splashEffect.view.player.EmptyMediaPlayerListener;
import com.ss.union.game.sdk.core.splashEffect.view.player.MediaPlayerListener;
import com.ss.union.game.sdk.core.splashEffect.view.player.SplashVideoView;

/**
 * Plays the splash video on a {@link SimpleTextureView}. The player starts at once; the surface is
 * handed to it whenever the texture becomes available. Callbacks go to the listener current at
 * callback time (it is set after play()).
 */
public class TextureViewPlayer implements SplashVideoView, TextureView.SurfaceTextureListener {
    private final Context context;
    private final SimpleTextureView textureView;
    private final MediaPlayer mediaPlayer;
    /**
     * Never null: it starts as a no-op, and setMediaPlayerListener swaps null for a fresh no-op,
     * so the forwarders need no checks.
     */
    private MediaPlayerListener listener = new EmptyMediaPlayerListener();
    private String uri;
    private String assetName;
    /**
     * Owned here: created in onSurfaceTextureAvailable and released either on texture destruction
     * or in release(), whichever comes first.
     */
    private Surface surface;
    /**
     * Set once by release(). The surface callback and the deferred error report check it, so
     * neither touches a released player.
     */
    private boolean released;

    public TextureViewPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        textureView = new SimpleTextureView(context);
        // Surface events may arrive as soon as the view is attached, before or after play().
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public View getView() {
        return textureView;
    }

    @Override
    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.listener = listener == null ? new EmptyMediaPlayerListener() : listener;
    }

    @Override
    public void play() {
        try {
            // A non-empty uri wins; assetName is read only when uri is null or empty.
            if (!TextUtils.isEmpty(uri)) {
                mediaPlayer.setDataSource(context, Uri.parse(uri));
            } else {
                // A missing asset makes openFd throw, which lands in the catch below.
                AssetFileDescriptor fd = context.getAssets().openFd(assetName);
                // Offset and length select the asset's span inside the package file. The
                // descriptor is closed once setDataSource has taken it.
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts before the listener hears onPrepared, even if no surface has
                    // been attached yet.
                    mp.start();
                    listener.onPrepared(mp);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onCompletion(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return listener.onError(mp, what, extra);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return listener.onInfo(mp, what, extra);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    listener.onBufferingUpdate(mp, percent);
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    listener.onSeekComplete(mp);
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // the view fits itself to the player once the size is known (it fills its parent till then)
                    if (width > 0 && height > 0) {
                        textureView.setMediaPlayer(mp);
                    }
                    // Relayout happens on every size event, including zero sizes, which leave the
                    // view unbound to the player.
                    textureView.requestLayout();
                    listener.onVideoSizeChanged(mp, width, height);
                }
            });
            // Returns at once; success arrives in onPrepared and failures through onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure in the setup above ends here, such as an unreadable source or a second
            // play() on the same player, which is no longer in its initial state.
            SplashLogger.logNotice("视频播放失败: " + Log.getStackTraceString(e));
            // reported after the caller has set its listener
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Skipped if release() ran before the posted task executes.
                    if (!released) {
                        // No player error code exists here, so the report uses MEDIA_ERROR_UNKNOWN
                        // with extra 0.
                        listener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // Repeated calls return here, so the player and the surface are released only once.
        if (released) {
            return;
        }
        released = true;
        mediaPlayer.release();
        // The surface may already be gone if the texture was destroyed first.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // After release the texture is ignored and no surface is created.
        if (released) {
            return;
        }
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // A released player is not touched; only the surface is freed.
        if (!released) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself, since nothing renders
        // into it any more.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
