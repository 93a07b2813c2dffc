package com.ss.union.game.sdk.core.splashEffect.activity;

/**
 * Splash brand video, locked to portrait in the manifest.
 */
public class SplashEffectPortraitActivity extends SplashEffectBaseActivity {
}
