/*
 * Typed entry to CallbackWrapper for full-screen video load listeners; the returned Object is a
 * proxy that the caller casts back to that listener.
 */
package com.ss.union.game.sdk.ad.wrapper;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;

/**
 * 包装游戏的加载回调，null 返回 null
 */
public class FullScreenVideoAdListenerWrapper extends CallbackWrapper {

    public Object wrapper(LGMediationAdService.MediationFullScreenVideoAdListener listener) {
        return wrap(LGMediationAdService.MediationFullScreenVideoAdListener.class, listener);
    }
}
