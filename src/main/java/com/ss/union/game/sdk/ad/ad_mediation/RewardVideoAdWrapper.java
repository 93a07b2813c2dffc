/*
 * Decorates a reward video ad with the same show and close tracking as the full-screen wrapper,
 * tagged reward instead of full. Each show overload logs, shows the wrapped ad, records a passing
 * AD detection, reports ad_show and starts the AdEventTracker log for the code id. isReady,
 * destroy and getPreEcpm delegate, returning false or an empty string when the ad is null.
 * Callbacks are chained through a RewardInteractionWrapper and the nested reporting wrapper, which
 * ends the tracker log on close.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.bytedance.msdk.api.TTAdConstant;
import com.ss.union.game.sdk.ad.ad_mediation.log.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.interaction.RewardInteractionWrapper;
import com.ss.union.game.sdk.ad.cgsdk.AdEventTracker;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * 激励视频广告代理类
 */
class RewardVideoAdWrapper implements LGMediationAdRewardVideoAd {
    private LGMediationAdRewardVideoAd ad;
    /**
     * Links startAdLog in the show methods to endAdLog in the nested callback's close handler.
     */
    private String codeId;

    RewardVideoAdWrapper(String codeId, LGMediationAdRewardVideoAd ad) {
        this.codeId = codeId;
        this.ad = ad;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (ad == null) {
            return;
        }

        AdLogger.log("showRewardVideoAd ");
        // Unlike the full-screen wrapper, the ad is shown before the detection is recorded. An
        // exception here skips the detection, the report and the tracker start.
        ad.showRewardVideoAd(activity);
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "激励视频广告展示调用，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
        AdReportHelper.reportAdEvent("ad_show", null, "reward", -1);
        AdEventTracker.startAdLog(codeId);
    }

    @Override
    public void showRewardVideoAd(Activity activity, TTAdConstant.GroMoreRitScenes scenes, String customRitScenes) {
        if (ad == null) {
            return;
        }

        AdLogger.log("showRewardVideoAd with scenes " + scenes + " customRitScenes " + customRitScenes);
        ad.showRewardVideoAd(activity, scenes, customRitScenes);
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "激励视频广告展示调用，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
        // The scenes only go into the log message and the forwarded call; the reporting is the
        // same as in the plain overload.
        AdReportHelper.reportAdEvent("ad_show", null, "reward", -1);
        AdEventTracker.startAdLog(codeId);
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        if (ad == null || callback == null) {
            return;
        }
        RewardInteractionWrapper wrapper = new RewardInteractionWrapper(ad);
        callback = (InteractionCallback) wrapper.wrapper(callback);
        // The ad receives the reporting wrapper, which calls the RewardInteractionWrapper result
        // first and then reports.
        ad.setInteractionCallback(new RewardInteractionCallbackWrapper(codeId, callback));
    }

    @Override
    public boolean isReady() {
        if (ad == null) {
            return false;
        }

        return ad.isReady();
    }

    @Override
    public void destroy() {
        if (ad == null) {
            return;
        }

        ad.destroy();
    }

    @Override
    public String getPreEcpm() {
        if (ad == null) {
            return "";
        }

        return ad.getPreEcpm();
    }

    /**
     * Forwards each event to the chained callback before doing its own work; only show, close and
     * video error add reports.
     */
    static class RewardInteractionCallbackWrapper implements InteractionCallback {
        private String codeId;
        private InteractionCallback callback;

        RewardInteractionCallbackWrapper(String codeId, InteractionCallback callback) {
            this.codeId = codeId;
            this.callback = callback;
        }

        @Override
        public void onRewardedAdShow() {
            callback.onRewardedAdShow();
            LGDetectionManager.getDetectionApi()
                    .detection(LGDetectionConstant.DetectionType.AD,
                    "激励视频广告展示成功回调，检测未通过",
                    LGDetectionConstant.DetectionState.PASS);
            // A shown ad reports ad_show_callback with 1, and onVideoError below reports the same
            // event with 0.
            AdReportHelper.reportAdEvent("ad_show_callback", null, "reward", 1);
        }

        @Override
        public void onRewardedAdShowFail(int code, String message) {
            callback.onRewardedAdShowFail(code, message);
        }

        @Override
        public void onRewardClick() {
            callback.onRewardClick();
        }

        @Override
        public void onRewardedAdClosed() {
            callback.onRewardedAdClosed();
            LGDetectionManager.getDetectionApi()
                    .detection(LGDetectionConstant.DetectionType.AD,
                    "激励视频广告关闭回调，检测未通过",
                    LGDetectionConstant.DetectionState.PASS);
            AdReportHelper.reportAdEvent("ad_close", null, "reward", -1);
            // Closes the tracker log opened by showRewardVideoAd for the same code id.
            AdEventTracker.endAdLog(codeId);
        }

        @Override
        public void onVideoComplete() {
            callback.onVideoComplete();
        }

        @Override
        public void onVideoError() {
            callback.onVideoError();
            AdReportHelper.reportAdEvent("ad_show_callback", null, "reward", 0);
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
            // Reward verification is passed through as is, with no report made for it.
            callback.onRewardVerify(rewardVerify, rewardAmount, rewardName);
        }

        @Override
        public void onSkippedVideo() {
            callback.onSkippedVideo();
        }
    }
}
