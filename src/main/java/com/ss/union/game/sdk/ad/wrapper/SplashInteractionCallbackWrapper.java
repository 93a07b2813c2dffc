/*
 * Wraps the game's splash interaction callback so that exceptions thrown in its methods are logged
 * instead of reaching the caller.
 */
package com.ss.union.game.sdk.ad.wrapper;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

/**
 * 包装游戏的开屏广告交互回调
 */
public class SplashInteractionCallbackWrapper extends CallbackWrapper {

    public SplashInteractionCallbackWrapper(LGMediationAdSplashAd ad) {
    }

    public Object wrapper(LGMediationAdSplashAd.InteractionCallback callback) {
        return wrap(LGMediationAdSplashAd.InteractionCallback.class, callback);
    }
}
