/*
 * Splash ad given to the game: set the callback, call showAd with an Activity, and destroy it
 * after dismissal or a show failure.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

/**
 * 开屏广告
 */
public interface LGMediationAdSplashAd {
    void showAd(Activity activity);

    void setInteractionCallback(InteractionCallback callback);

    void destroy();

    String getPreEcpm();

    interface InteractionCallback {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismiss();

        void onAdShowFail(int code, String message);
    }
}
