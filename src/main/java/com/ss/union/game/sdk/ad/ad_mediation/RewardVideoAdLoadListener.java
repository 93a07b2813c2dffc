/*
 * Wraps a reward video load listener so the loaded ad reaches the caller inside a tracking
 * RewardVideoAdWrapper. Each load outcome is also reported and recorded as an AD detection. A null
 * listener turns every callback into a no-op, including the reporting.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * 激励视频广告加载监听器
 */
class RewardVideoAdLoadListener implements LGMediationAdService.MediationRewardVideoAdListener {
    private LGMediationAdRewardVideoAdDTO adDto;
    private LGMediationAdService.MediationRewardVideoAdListener listener;
    /**
     * Created lazily by whichever of onRewardVideoAdLoad or onRewardVideoCached runs first and
     * then reused. Both callbacks therefore hand out the same wrapper, built around the first ad
     * received.
     */
    private RewardVideoAdWrapper rewardAdWrapper;

    RewardVideoAdLoadListener(LGMediationAdRewardVideoAdDTO dto, LGMediationAdService.MediationRewardVideoAdListener listener) {
        this.listener = listener;
        this.adDto = dto;
    }

    @Override
    public void onError(int code, String message) {
        if (listener == null) {
            return;
        }

        listener.onError(code, message);
        // adDto is dereferenced without a check, so the DTO given at construction must not be
        // null. A failed load reports 0 and records a FAIL detection, while a successful load
        // reports 1.
        AdReportHelper.reportAdEvent("ad_load_callback", adDto.codeID, "reward", 0);
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "激励视频广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.FAIL);
    }

    @Override
    public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd rewardVideoAd) {
        if (listener == null) {
            return;
        }

        if (rewardAdWrapper == null) {
            rewardAdWrapper = new RewardVideoAdWrapper(adDto.codeID, rewardVideoAd);
        }

        listener.onRewardVideoAdLoad(rewardAdWrapper);
        AdReportHelper.reportAdEvent("ad_load_callback", adDto.codeID, "reward", 1);
        LGDetectionManager.getDetectionApi()
                .detection(LGDetectionConstant.DetectionType.AD,
                "激励视频广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
    }

    @Override
    public void onRewardVideoCached(LGMediationAdRewardVideoAd rewardVideoAd) {
        if (listener == null) {
            return;
        }

        if (rewardAdWrapper == null) {
            rewardAdWrapper = new RewardVideoAdWrapper(adDto.codeID, rewardVideoAd);
        }

        // Cache callbacks are forwarded without any report or detection record.
        listener.onRewardVideoCached(rewardAdWrapper);
    }

}
