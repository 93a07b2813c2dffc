package com.ss.union.game.sdk.core.splashEffect.activity;

/**
 * Splash brand video, locked to landscape in the manifest.
 */
public class SplashEffectLandscapeActivity extends SplashEffectBaseActivity {
}
