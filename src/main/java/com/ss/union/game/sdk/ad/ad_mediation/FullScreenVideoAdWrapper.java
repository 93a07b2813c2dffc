/*
 * Decorates a full-screen video ad so that showing and closing it are reported and timed, while
 * isReady, destroy and getPreEcpm simply delegate. Each show overload logs, records a passing AD
 * detection, shows the ad, reports ad_show and calls AdEventTracker.startAdLog with the code id.
 * setInteractionCallback chains the caller's callback through a FullScreenInteractionWrapper and
 * then the nested reporting wrapper, whose close handler calls endAdLog with the same code id.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.bytedance.msdk.api.TTAdConstant;
import com.ss.union.game.sdk.ad.ad_mediation.log.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.ad.interaction.FullScreenInteractionWrapper;
import com.ss.union.game.sdk.ad.cgsdk.AdEventTracker;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * 跟踪全屏广告
 */
class FullScreenVideoAdWrapper implements LGMediationAdFullScreenVideoAd {
    private LGMediationAdFullScreenVideoAd ad;
    /**
     * Given at construction and handed to both startAdLog and endAdLog, so the two tracker calls
     * refer to the same ad slot.
     */
    private String codeId;

    FullScreenVideoAdWrapper(String codeId, LGMediationAdFullScreenVideoAd ad) {
        this.codeId = codeId;
        this.ad = ad;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        if (ad == null) {
            return;
        }

        AdLogger.log("showFullScreenVideoAd ");
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "全屏视频广告展示调用，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
        // Runs after the detection record; if this call throws, the ad_show report and startAdLog
        // below are skipped.
        ad.showFullScreenVideoAd(activity);
        // No code id is passed to the report; only the tracker call below receives it.
        AdReportHelper.reportAdEvent("ad_show", null, "full", -1);
        AdEventTracker.startAdLog(codeId);
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.GroMoreRitScenes scenes, String customRitScenes) {
        if (ad == null) {
            return;
        }

        AdLogger.log("showFullScreenVideoAd with scenes " + scenes + " customRitScenes " + customRitScenes);
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "全屏视频广告展示调用，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
        // Same sequence as the plain overload; the scene values only go into the log message and
        // the forwarded call.
        ad.showFullScreenVideoAd(activity, scenes, customRitScenes);
        AdReportHelper.reportAdEvent("ad_show", null, "full", -1);
        AdEventTracker.startAdLog(codeId);
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        if (ad == null || callback == null) {
            return;
        }

        FullScreenInteractionWrapper wrapper = new FullScreenInteractionWrapper(ad);
        callback = (InteractionCallback) wrapper.wrapper(callback);
        // Two layers wrap the caller's callback. The ad calls the reporting wrapper, which
        // delegates to the interaction wrapper's result before adding its own reports.
        ad.setInteractionCallback(new FullScreenInteractionCallbackWrapper(codeId, callback));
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
     * Sends each event to the supplied callback first, so the caller's handler has already run
     * when show and close are reported. The other events pass through unchanged.
     */
    static class FullScreenInteractionCallbackWrapper implements InteractionCallback {
        private String codeId;
        private InteractionCallback callback;

        FullScreenInteractionCallbackWrapper(String codeId, InteractionCallback callback) {
            this.codeId = codeId;
            this.callback = callback;
        }

        @Override
        public void onFullVideoAdShow() {
            callback.onFullVideoAdShow();
            LGDetectionManager.getDetectionApi()
                    .detection(LGDetectionConstant.DetectionType.AD,
                    "全屏视频广告展示成功回调，检测未通过",
                    LGDetectionConstant.DetectionState.PASS);
            AdReportHelper.reportAdEvent("ad_show_callback", null, "full", 1);
        }

        @Override
        public void onFullVideoAdShowFail(int code, String message) {
            callback.onFullVideoAdShowFail(code, message);
        }

        @Override
        public void onFullVideoAdClick() {
            callback.onFullVideoAdClick();
        }

        @Override
        public void onFullVideoAdClosed() {
            callback.onFullVideoAdClosed();
            LGDetectionManager.getDetectionApi()
                    .detection(LGDetectionConstant.DetectionType.AD,
                    "全屏视频广告关闭回调，检测未通过",
                    LGDetectionConstant.DetectionState.PASS);
            AdReportHelper.reportAdEvent("ad_close", null, "full", -1);
            // Ends the timing started by the outer show methods for the same code id.
            AdEventTracker.endAdLog(codeId);
        }

        @Override
        public void onVideoComplete() {
            callback.onVideoComplete();
        }

        @Override
        public void onVideoError() {
            callback.onVideoError();
        }

        @Override
        public void onSkippedVideo() {
            callback.onSkippedVideo();
        }
    }
}
