package com.ss.union.game.sdk.ad.cgsdk;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;

/**
 * Calls CGSDKManager by reflection. Any failure, including a code id that does not parse as a long, is
 * only logged.
 */
public class AdEventTracker {

    private static final String CGSDK_MANAGER_CLASS = "com.ss.union.game.sdk.core.cgsdk.CGSDKManager";

    public static void startAdLog(String codeId) {
        try {
            Reflect.onClass(CGSDK_MANAGER_CLASS).call("loggerAdStart", Long.parseLong(codeId), 0L);
        } catch (Throwable t) {
            LogUtils.log("CGSdkUtil loggerAdStart failed.");
        }
    }

    public static void endAdLog(String codeId) {
        try {
            Reflect.onClass(CGSDK_MANAGER_CLASS).call("loggerAdClose", Long.parseLong(codeId));
        } catch (Throwable t) {
            LogUtils.log("CGSdkUtil loggerAdClose failed.");
        }
    }

}
