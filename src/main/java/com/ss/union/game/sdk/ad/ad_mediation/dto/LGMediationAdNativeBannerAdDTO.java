/*
 * Adds a banner size, which the service copies into its load slot.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Banner广告请求参数，宽高单位为px
 */
public class LGMediationAdNativeBannerAdDTO extends LGMediationAdBaseConfigAdDTO {
    public int width;
    public int height;
}
