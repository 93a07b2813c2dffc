package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * 广告请求参数基类
 */
public class LGMediationAdBaseConfigAdDTO {
    /**
     * 聚合广告位id
     */
    public String codeID;
}
