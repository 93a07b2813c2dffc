/*
 * Holds the reflective names the behaviour-check hooks use to reach the ad module without
 * compiling against it: fully qualified class names for Class.forName, and method and field names
 * compared against Method.getName() inside proxy handlers. Hooks implement this interface to read
 * the top-level constants unqualified and reach the per-ad-type groups through the nested
 * interfaces. Because matching is by plain name, each method constant matches every overload
 * sharing that name, and a renamed member in the ad module stops matching without any error.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

/**
 * 广告相关Hook的class名、method名等常量
 */
interface AdHookNames {
    /**
     * Tag passed to LogUtils.log by the hooks, so their success and per-call messages can be
     * filtered together.
     */
    String LOG_TAG = "LGBehaviourCheck";

    String AD_MANAGER_CLASS = "com.ss.union.game.sdk.ad.LGAdManager";
    /**
     * Invoked as a static, no-argument method on the manager class; its result is the service
     * object whose field gets replaced with a proxy.
     */
    String GET_AD_SERVICE_METHOD = "getMediationAdService";
    String MEDIATION_AD_SERVICE_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService";

    /**
     * The four load method names below are the service calls that AdServiceHook routes to a
     * per-type hook before forwarding to the real service.
     */
    String LOAD_FULL_SCREEN_VIDEO_AD_METHOD = "loadFullScreenVideoAd";
    String LOAD_REWARD_VIDEO_AD_METHOD = "loadRewardVideoAd";
    String LOAD_BANNER_AD_METHOD = "loadBannerAd";
    String LOAD_SPLASH_AD_METHOD = "loadSplashAd";

    String AD_DTO_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO";
    /**
     * Declared field on the DTO class that CodeIdReader reads to tag each load with its code id.
     */
    String CODE_ID_FIELD = "codeID";

    interface FullScreenNames {
        String FULL_SCREEN_AD_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd";
        String SHOW_FULL_SCREEN_METHOD = "showFullScreenVideoAd";
        String SET_INTERACTION_CALLBACK_METHOD = "setInteractionCallback";
        /**
         * Built from the ad class name plus a dollar sign because Class.forName expects the binary
         * name of a nested type, not the dotted source name.
         */
        String INTERACTION_CALLBACK_CLASS = FULL_SCREEN_AD_CLASS + "$InteractionCallback";
        String ON_FULL_VIDEO_AD_SHOW = "onFullVideoAdShow";
        String ON_FULL_VIDEO_AD_CLICK = "onFullVideoAdClick";
        String ON_FULL_VIDEO_AD_CLOSED = "onFullVideoAdClosed";
        String ON_VIDEO_COMPLETE = "onVideoComplete";
        String ON_VIDEO_ERROR = "onVideoError";
        String ON_SKIPPED_VIDEO = "onSkippedVideo";
        String ON_FULL_VIDEO_AD_SHOW_FAIL = "onFullVideoAdShowFail";

        /**
         * Load listener type nested in the service class; the full-screen hook wraps the listener
         * argument with a proxy of this interface.
         */
        String FULL_SCREEN_LISTENER_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService$MediationFullScreenVideoAdListener";
        /**
         * When this callback is tracked, its first two arguments are cast to an int code and a
         * String message for reporting.
         */
        String ON_ERROR = "onError";
        String ON_FULL_VIDEO_AD_LOAD = "onFullVideoAdLoad";
        String ON_FULL_VIDEO_CACHED = "onFullVideoCached";
    }

    interface RewardVideoNames {
        String REWARD_VIDEO_AD_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd";
        String SHOW_REWARD_VIDEO_METHOD = "showRewardVideoAd";
        String SET_INTERACTION_CALLBACK_METHOD = "setInteractionCallback";
        String INTERACTION_CALLBACK_CLASS = REWARD_VIDEO_AD_CLASS + "$InteractionCallback";
        String ON_REWARDED_AD_SHOW = "onRewardedAdShow";
        String ON_REWARD_CLICK = "onRewardClick";
        String ON_REWARDED_AD_CLOSED = "onRewardedAdClosed";
        String ON_VIDEO_COMPLETE = "onVideoComplete";
        String ON_VIDEO_ERROR = "onVideoError";
        String ON_SKIPPED_VIDEO = "onSkippedVideo";
        String ON_REWARD_VERIFY = "onRewardVerify";
        String ON_REWARDED_AD_SHOW_FAIL = "onRewardedAdShowFail";

        String REWARD_LISTENER_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService$MediationRewardVideoAdListener";
        String ON_ERROR = "onError";
        String ON_REWARD_VIDEO_AD_LOAD = "onRewardVideoAdLoad";
        String ON_REWARD_VIDEO_CACHED = "onRewardVideoCached";
    }

    interface BannerNames {
        String BANNER_AD_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd";
        String SHOW_BANNER_METHOD = "show";
        String REMOVE_METHOD = "remove";
        String SET_INTERACTION_CALLBACK_METHOD = "setInteractionCallback";
        String INTERACTION_CALLBACK_CLASS = BANNER_AD_CLASS + "$InteractionCallback";
        String ON_AD_OPENED = "onAdOpened";
        String ON_AD_LEFT_APPLICATION = "onAdLeftApplication";
        String ON_AD_CLOSED = "onAdClosed";
        String ON_AD_CLICKED = "onAdClicked";
        String ON_AD_SHOW = "onAdShow";
        String ON_AD_SHOW_FAIL = "onAdShowFail";

        String BANNER_LISTENER_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService$MediationBannerAdListener";
        String ON_ERROR = "onError";
        String ON_BANNER_AD_LOAD = "onBannerAdLoad";
    }

    interface SplashNames {
        String SPLASH_AD_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd";
        String SHOW_AD_METHOD = "showAd";
        String DESTROY_METHOD = "destroy";
        String SET_INTERACTION_CALLBACK_METHOD = "setInteractionCallback";
        String INTERACTION_CALLBACK_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd$InteractionCallback";
        String ON_AD_SHOW = "onAdShow";
        String ON_AD_CLICKED = "onAdClicked";
        String ON_AD_SKIP = "onAdSkip";
        String ON_AD_DISMISS = "onAdDismiss";
        String ON_AD_SHOW_FAIL = "onAdShowFail";

        String SPLASH_LISTENER_CLASS = "com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService$MediationSplashAdListener";
        String ON_ERROR = "onError";
        String ON_TIMEOUT = "onTimeout";
        String ON_SPLASH_AD_LOAD = "onSplashAdLoad";
    }
}
