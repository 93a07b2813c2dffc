/*
 * Wraps the game's banner interaction callback in a proxy that logs any exception thrown by the
 * game's code instead of rethrowing it; a null callback yields null.
 */
package com.ss.union.game.sdk.ad.interaction;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.wrapper.CallbackWrapper;

/**
 * 包装游戏的Banner广告交互回调
 */
public class BannerInteractionWrapper extends CallbackWrapper {

    public BannerInteractionWrapper(LGMediationAdBannerAd ad) {
    }

    public Object wrapper(LGMediationAdBannerAd.InteractionCallback callback) {
        return wrap(LGMediationAdBannerAd.InteractionCallback.class, callback);
    }
}
