/*
 * Wraps the caller's full-screen video listener. On a load success or error, it records a pass or
 * fail detection result and reports an ad_load_callback event with status 1 or 0, then forwards
 * the result. The loaded and cached callbacks both deliver one shared FullScreenVideoAdWrapper,
 * built from the first ad seen together with the request's code id.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * @Description 广告加载回调
 */
class FullScreenVideoAdLoadListener implements LGMediationAdService.MediationFullScreenVideoAdListener {

    private LGMediationAdService.MediationFullScreenVideoAdListener listener;
    private FullScreenVideoAdWrapper fullScreenAd;
    private LGMediationAdFullScreenVideoAdDTO dto;

    FullScreenVideoAdLoadListener(LGMediationAdFullScreenVideoAdDTO param, LGMediationAdService.MediationFullScreenVideoAdListener listener) {
        this.listener = listener;
        this.dto = param;
    }

    @Override
    public void onError(int code, String message) {
        // A null listener also skips the detection and the report, not only the forwarding.
        if (listener == null) return;
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告加载成功回调，检测未通过", LGDetectionConstant.DetectionState.FAIL);
        // Reads dto.codeID, so the DTO given to the constructor must not be null.
        AdReportHelper.reportAdEvent(AdReportHelper.AD_LOAD_CALLBACK, dto.codeID, AdReportHelper.FULL_TYPE, 0);
        listener.onError(code, message);
    }

    @Override
    public void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad) {
        if (listener == null) return;

        // 全屏视频广告加载成功检测上报
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告加载成功回调，检测未通过", LGDetectionConstant.DetectionState.PASS);
        AdReportHelper.reportAdEvent(AdReportHelper.AD_LOAD_CALLBACK, dto.codeID, AdReportHelper.FULL_TYPE, 1);

        if (fullScreenAd == null) {
            // Whichever of load or cached arrives first builds the wrapper, and the other reuses
            // it and ignores its own ad argument.
            fullScreenAd = new FullScreenVideoAdWrapper(dto.codeID, ad);
        }
        listener.onFullVideoAdLoad(fullScreenAd);
    }

    @Override
    public void onFullVideoCached(LGMediationAdFullScreenVideoAd ad) {
        if (listener == null) return;
        if (fullScreenAd == null) {
            fullScreenAd = new FullScreenVideoAdWrapper(dto.codeID, ad);
        }
        listener.onFullVideoCached(fullScreenAd);
    }
}
