/*
 * Wraps a splash ad load listener so a loaded ad reaches the caller inside a TrackedSplashAd built
 * with the DTO's code id. Each outcome is recorded as an AD detection, FAIL for errors and
 * timeouts and PASS for a load. Unlike the reward listener, it sends no AdReportHelper event. A
 * null listener makes every callback return early without recording anything.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * 开屏广告加载监听器
 */
class SplashAdLoadListener implements LGMediationAdService.MediationSplashAdListener {

    private LGMediationAdService.MediationSplashAdListener listener;
    /**
     * Built on the first onSplashAdLoad and reused afterwards, so a second load hands the caller
     * the same wrapper around the first ad.
     */
    private TrackedSplashAd splashAdWrapper;
    private LGMediationAdSplashAdDTO adDto;

    public SplashAdLoadListener(LGMediationAdSplashAdDTO dto, LGMediationAdService.MediationSplashAdListener listener) {
        this.adDto = dto;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (listener == null) {
            return;
        }

        listener.onError(code, message);
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "开屏广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.FAIL);
    }

    @Override
    public void onTimeout() {
        if (listener == null) {
            return;
        }

        listener.onTimeout();
        // A timeout is recorded with the same message and FAIL state as an error, so the two
        // cannot be told apart in the detection record.
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "开屏广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.FAIL);
    }

    @Override
    public void onSplashAdLoad(LGMediationAdSplashAd ad) {
        if (listener == null) {
            return;
        }

        if (splashAdWrapper == null) {
            splashAdWrapper = new TrackedSplashAd(adDto.codeID, ad);
        }

        listener.onSplashAdLoad(splashAdWrapper);
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "开屏广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
    }
}
