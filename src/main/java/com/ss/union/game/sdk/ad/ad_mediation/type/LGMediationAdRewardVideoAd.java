/*
 * Reward video ad given to the game after loading, used like the full-screen ad: set the callback,
 * check isReady, show, then destroy. Its callback adds onRewardVerify, which carries whether the
 * reward passed verification, plus the reward's amount and name.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

import com.bytedance.msdk.api.TTAdConstant;

/**
 * 激励视频广告
 */
public interface LGMediationAdRewardVideoAd {
    void showRewardVideoAd(Activity activity);

    void showRewardVideoAd(Activity activity, TTAdConstant.GroMoreRitScenes scenes, String customRitScenes);

    void setInteractionCallback(InteractionCallback callback);

    boolean isReady();

    void destroy();

    String getPreEcpm();

    interface InteractionCallback {
        void onRewardedAdShow();

        void onRewardedAdShowFail(int code, String message);

        void onRewardClick();

        void onRewardedAdClosed();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
