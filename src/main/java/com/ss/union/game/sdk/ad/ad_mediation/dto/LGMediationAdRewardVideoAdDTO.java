package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * 激励视频广告请求参数
 */
public class LGMediationAdRewardVideoAdDTO extends LGMediationAdBaseConfigAdDTO {
    /**
     * 奖励名称
     */
    public String rewardName;
    /**
     * 奖励数量
     */
    public float rewardAmount;
}
