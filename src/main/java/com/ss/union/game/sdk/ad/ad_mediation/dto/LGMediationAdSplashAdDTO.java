package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * 开屏广告请求参数
 */
public class LGMediationAdSplashAdDTO extends LGMediationAdBaseConfigAdDTO {
}
