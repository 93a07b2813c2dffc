/*
 * Static shortcuts to the Cps singleton. The first call to any of them builds that singleton,
 * which reads the channel config once.
 */
package com.ss.union.game.sdk.core.base.cps;

public class CPSHelper {
    public static boolean isEnable() {
        return Cps.getInstance().isEnable();
    }

    public static boolean isPushEnable() {
        return Cps.getInstance().isPushEnable();
    }

    /**
     * 是否为简单CPS渠道
     */
    public static boolean isSimpleCpsChannel() {
        return Cps.getInstance().isSimpleCpsChannel();
    }

    public static String replace(String originValue) {
        // Throws a RuntimeException when the value has no non-empty mapping.
        return Cps.getInstance().cpReplace(originValue);
    }

    public static String getAdCpsCodeId(String adCodeId) {
        return Cps.getInstance().getAdCpsCodeId(adCodeId);
    }
}
