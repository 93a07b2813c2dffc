/*
 * No-op MediaPlayerListener for callers that need a listener but do not react to player events.
 */
package com.ss.union.game.sdk.core.splashEffect.view.player;

import android.media.MediaPlayer;

public class EmptyMediaPlayerListener implements MediaPlayerListener {
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns true. Under MediaPlayer's error-listener contract, that marks the error as
        // handled.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns false, reporting the info event as not handled.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }
}
