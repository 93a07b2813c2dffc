/*
 * Gives callers the MediationAdManager singleton only through the LGMediationAdService interface.
 */
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.MediationAdManager;

public class LGAdManager {
    public static LGMediationAdService getMediationAdService() {
        return MediationAdManager.getInstance();
    }

}
