/*
 * Callback interface whose single onFinish method takes no arguments.
 */
package com.ss.union.game.sdk.core.splashEffect.callback;

public interface LGSplashBrandEffectListener {
    void onFinish();
}
