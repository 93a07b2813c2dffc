/*
 * Banner ad given to the game after loading. It is shown in an Activity or in a container and
 * taken down with remove. Show and close events arrive through InteractionCallback, and getPreEcpm
 * reads the pre-eCPM string.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Banner广告
 */
public interface LGMediationAdBannerAd {
    /**
     * 在Activity中按gravity展示
     */
    void show(Activity activity, int gravity, int intervalInSeconds);

    /**
     * 在容器中展示
     */
    void show(ViewGroup container);

    void remove();

    void setInteractionCallback(InteractionCallback callback);

    String getPreEcpm();

    interface InteractionCallback {
        void onAdOpened();

        void onAdLeftApplication();

        void onAdClosed();

        void onAdClicked();

        void onAdShow();

        void onAdShowFail(int code, String message);
    }
}
