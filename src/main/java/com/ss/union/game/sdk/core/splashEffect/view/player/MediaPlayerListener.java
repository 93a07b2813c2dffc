/*
 * Gathers MediaPlayer's completion, buffering, error, prepared, info, seek and size callbacks into
 * one interface. onError and onInfo return a boolean, as MediaPlayer's own listeners do.
 */
package com.ss.union.game.sdk.core.splashEffect.view.player;

import android.media.MediaPlayer;

public interface MediaPlayerListener {
    void onCompletion(MediaPlayer mp);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    boolean onError(MediaPlayer mp, int what, int extra);

    void onPrepared(MediaPlayer mp);

    boolean onInfo(MediaPlayer mp, int what, int extra);

    void onSeekComplete(MediaPlayer mp);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);
}
