/*
 * Lets a CPS channel swap the ad slot id on a request before it is loaded. Each convert overload
 * rewrites codeID on the DTO it is given and returns that same object, so the caller's request
 * changes in place; all other fields are left as they are.
 */
package com.ss.union.game.sdk.ad.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.core.base.cps.CPSHelper;

/**
 * 将外部配置转换成内部配置：CPS渠道配置了替换广告位时，codeID换成渠道的广告位
 */
public class AdConfigConverter {
    private static final AdConfigConverter instance = new AdConfigConverter();

    public static AdConfigConverter getInstance() {
        return instance;
    }

    public LGMediationAdFullScreenVideoAdDTO convert(LGMediationAdFullScreenVideoAdDTO dto) {
        mapCodeId(dto);
        return dto;
    }

    public LGMediationAdRewardVideoAdDTO convert(LGMediationAdRewardVideoAdDTO dto) {
        mapCodeId(dto);
        return dto;
    }

    public LGMediationAdNativeBannerAdDTO convert(LGMediationAdNativeBannerAdDTO dto) {
        mapCodeId(dto);
        return dto;
    }

    public LGMediationAdSplashAdDTO convert(LGMediationAdSplashAdDTO dto) {
        mapCodeId(dto);
        return dto;
    }

    /**
     * Asks CPSHelper for the channel's slot id for the current codeID; a null or empty answer
     * keeps codeID as it is. Example: codeID A with a mapped id B becomes B, and with no mapping
     * it stays A.
     */
    private void mapCodeId(LGMediationAdBaseConfigAdDTO dto) {
        String cpsCodeId = CPSHelper.getAdCpsCodeId(dto.codeID);
        if (!TextUtils.isEmpty(cpsCodeId)) {
            dto.codeID = cpsCodeId;
        }
    }
}
