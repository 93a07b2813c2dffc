/*
 * Wraps the game's full-screen interaction callback in a proxy, so exceptions thrown inside its
 * methods are logged rather than passed back to the caller.
 */
package com.ss.union.game.sdk.ad.interaction;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.ad.wrapper.CallbackWrapper;

/**
 * 包装游戏的全屏视频广告交互回调
 */
public class FullScreenInteractionWrapper extends CallbackWrapper {

    public FullScreenInteractionWrapper(LGMediationAdFullScreenVideoAd ad) {
    }

    public Object wrapper(LGMediationAdFullScreenVideoAd.InteractionCallback callback) {
        return wrap(LGMediationAdFullScreenVideoAd.InteractionCallback.class, callback);
    }
}
