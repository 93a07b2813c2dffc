/*
 * Wraps the game's reward video interaction callback in a proxy that forwards each event and logs,
 * rather than rethrows, exceptions thrown by the game.
 */
package com.ss.union.game.sdk.ad.interaction;

import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.wrapper.CallbackWrapper;

/**
 * 包装游戏的激励视频广告交互回调
 */
public class RewardInteractionWrapper extends CallbackWrapper {

    public RewardInteractionWrapper(LGMediationAdRewardVideoAd ad) {
    }

    public Object wrapper(LGMediationAdRewardVideoAd.InteractionCallback callback) {
        return wrap(LGMediationAdRewardVideoAd.InteractionCallback.class, callback);
    }
}
