/*
 * Typed entry to CallbackWrapper for reward video load listeners; the caller casts the returned
 * proxy back to that listener type.
 */
package com.ss.union.game.sdk.ad.wrapper;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;

/**
 * 包装游戏的加载回调，null 返回 null
 */
public class RewardVideoAdListenerWrapper extends CallbackWrapper {

    public Object wrapper(LGMediationAdService.MediationRewardVideoAdListener listener) {
        return wrap(LGMediationAdService.MediationRewardVideoAdListener.class, listener);
    }
}
