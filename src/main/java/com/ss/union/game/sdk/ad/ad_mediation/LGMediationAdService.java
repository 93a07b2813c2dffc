/*
 * Contract of the mediation ad service. It has one load method per ad format, each taking an
 * activity, a DTO for that format and a listener for that format. It also has queries and switches
 * for the SDK version and personalized ads. Each listener reports either an error code and message
 * or the loaded ad. The reward and full-screen listeners also get a cached callback, and the
 * splash listener gets a timeout.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

public interface LGMediationAdService {
    /**
     * 开启开屏广告
     */
    void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO param, MediationSplashAdListener adListener);

    /**
     * 加载激励视频广告
     */
    void loadRewardVideoAd(Activity activity, LGMediationAdRewardVideoAdDTO param, MediationRewardVideoAdListener adListener);

    /**
     * 加载Banner
     */
    void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO param, MediationBannerAdListener adListener);

    /**
     * 加载全屏视频广告
     */
    void loadFullScreenVideoAd(Activity activity, LGMediationAdFullScreenVideoAdDTO param, MediationFullScreenVideoAdListener adListener);


    /**
     * 获取平台ad sdk version
     */
    String getSDKVersion();

    /**
     * Returns the personalized-ads status as a string rather than a boolean.
     */
    String personalizedAdsStatus();


    interface MediationSplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(LGMediationAdSplashAd ad);
    }

    interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);
    }

    /**
     * Implemented by BannerAdLoadListener, which wraps the loaded ad before handing it to the
     * caller's listener of this type.
     */
    interface MediationBannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(LGMediationAdBannerAd ad);
    }

    /**
     * Implemented by FullScreenVideoAdLoadListener, which reports and wraps results before passing
     * them to the caller's listener of this type.
     */
    interface MediationFullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad);

        void onFullVideoCached(LGMediationAdFullScreenVideoAd ad);
    }

    /**
     * 关闭广告推送开关，后续请使用配置接口进行替代
     */
    @Deprecated
    void blockPersonalizedAds(boolean isClose);

    /**
     * 配置广告推送与否
     */
    void configPersonalAdsSwitchIsOn(boolean isOn);


}
