/*
 * Adapts banner load results for the caller's listener. Errors pass straight through, and a loaded
 * ad is wrapped in a BannerAdWrapper before it is delivered. With a null listener, both callbacks
 * return without doing anything.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;

/**
 * @Description 广告加载回调
 */
class BannerAdLoadListener implements LGMediationAdService.MediationBannerAdListener {

    private LGMediationAdService.MediationBannerAdListener listener;
    private BannerAdWrapper bannerAd;
    private LGMediationAdNativeBannerAdDTO dto;

    public BannerAdLoadListener(LGMediationAdNativeBannerAdDTO param, LGMediationAdService.MediationBannerAdListener listener) {
        this.listener = listener;
        this.dto = param;
    }

    @Override
    public void onError(int code, String message) {
        if (listener == null) return;
        listener.onError(code, message);
    }

    @Override
    public void onBannerAdLoad(LGMediationAdBannerAd ad) {
        if (listener == null) return;

        // The wrapper is built only on the first load, so later loads deliver that same wrapper
        // rather than one around the new ad.
        if (bannerAd == null) {
            bannerAd = new BannerAdWrapper(ad);
        }
        listener.onBannerAdLoad(bannerAd);
    }
}
