/*
 * Starts the ad module by class name. It passes the app id, app name, AppLog device id and debug
 * flag to the module's static init, and only logs if the class or call fails.
 */
package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * Starts the ad module (reached by class name; skipped when it is absent).
 */
public class TTAdComponent {
    private static final String AD_INIT_CLASS = "com.ss.union.game.sdk.ad.LGAdInit";

    public static void init() {
        try {
            // The did is read at call time, so it is whatever AppLog holds when this runs.
            Reflect.onClass(AD_INIT_CLASS).call("init", AppIdManager.lgAppID(), ConfigManager.AppConfig.appName(),
                    AppLogManager.getInstance().getDid(), ConfigManager.AppConfig.isDebug());
        } catch (Throwable t) {
            LogUtils.log("Core_init", "ad module not started: " + t);
        }
    }
}
