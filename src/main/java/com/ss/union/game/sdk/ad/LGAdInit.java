/*
 * Public entry for ad setup. init configures the mediation SDK and then starts AdStarter, while
 * the other two methods pass initialization state and device-id sync through to MediationAdInit.
 */
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.ad_mediation.MediationAdInit;
import com.ss.union.game.sdk.ad.init.AdStarter;

public class LGAdInit {
    public static void init(String appId, String appName, String publisherDid, boolean isDebug) {
        MediationAdInit.init(appId, appName, publisherDid, isDebug);
        new AdStarter().start(false);
    }

    public static boolean isAdSDkInitFinish() {
        return MediationAdInit.isInitialized();
    }

    public static void syncDidToAd(String did) {
        MediationAdInit.syncDidToAd(did);
    }
}
