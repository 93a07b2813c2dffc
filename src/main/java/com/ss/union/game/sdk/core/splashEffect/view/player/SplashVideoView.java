/*
 * Contract for a splash video view: set a source by uri or asset name, attach a listener, play,
 * then release.
 */
package com.ss.union.game.sdk.core.splashEffect.view.player;

import android.view.View;

public interface SplashVideoView {
    void setUri(String uri);

    View getView();

    void setMediaPlayerListener(MediaPlayerListener listener);

    void play();

    void release();

    void setAssetName(String assetName);
}
