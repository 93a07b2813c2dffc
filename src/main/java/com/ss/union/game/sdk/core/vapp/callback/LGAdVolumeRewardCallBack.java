/*
 * No arguments are passed; what the reward is, is left to the game.
 */
package com.ss.union.game.sdk.core.vapp.callback;

/**
 * 激励视频场景下使用广告券成功，游戏在此发放奖励
 */
public interface LGAdVolumeRewardCallBack {
    void onReward();
}
