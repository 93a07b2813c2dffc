/*
 * Full-screen video ad given to the game after loading. The game sets its callback, checks
 * isReady, and shows the ad in an Activity, optionally tagged with a scene and a custom scene
 * name. It calls destroy when finished.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

import com.bytedance.msdk.api.TTAdConstant;

/**
 * 全屏视频广告
 */
public interface LGMediationAdFullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity);

    void showFullScreenVideoAd(Activity activity, TTAdConstant.GroMoreRitScenes scenes, String customRitScenes);

    void setInteractionCallback(InteractionCallback callback);

    boolean isReady();

    void destroy();

    String getPreEcpm();

    interface InteractionCallback {
        void onFullVideoAdShow();

        void onFullVideoAdShowFail(int code, String message);

        void onFullVideoAdClick();

        void onFullVideoAdClosed();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }
}
