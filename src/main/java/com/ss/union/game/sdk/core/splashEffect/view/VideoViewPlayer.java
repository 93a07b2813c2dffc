/*
 * Wraps an SSVideoView behind the SplashVideoView interface. play() sends prepared, completion,
 * error and info events to the listener read at event time, then sets the URI and starts the view.
 * Only a URI source is used, and buffering, seek and size events are not forwarded. release()
 * stops the view's playback.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.ss.union.game.sdk.core.splashEffect.view.player.EmptyMediaPlayerListener;
import com.ss.union.game.sdk.core.splashEffect.view.player.MediaPlayerListener;
import com.ss.union.game.sdk.core.splashEffect.view.player.SplashVideoView;

/**
 * Plays the splash video on an {@link SSVideoView}.
 */
public class VideoViewPlayer implements SplashVideoView {
    private final SSVideoView videoView;
    /**
     * Never null: a no-op until set, and a null argument is replaced by a fresh no-op.
     */
    private MediaPlayerListener listener = new EmptyMediaPlayerListener();
    private String uri;

    public VideoViewPlayer(Context context) {
        videoView = new SSVideoView(context);
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void setAssetName(String assetName) {
        // the VideoView plays URIs only
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.listener = listener == null ? new EmptyMediaPlayerListener() : listener;
    }

    @Override
    public void play() {
        // The listeners go on before setVideoURI and start, so the first events already reach the
        // forwarders.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback is started by the view's start() below, not in this handler.
                listener.onPrepared(mp);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(mp);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(mp, what, extra);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(mp, what, extra);
            }
        });
        // Needs setUri() first; an asset name set through setAssetName has no effect here.
        videoView.setVideoURI(Uri.parse(uri));
        videoView.start();
    }

    @Override
    public void release() {
        // Stops the view's playback; the listener stays set.
        videoView.stopPlayback();
    }
}
