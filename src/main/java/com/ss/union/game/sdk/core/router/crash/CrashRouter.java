/*
 * Implements ICrashRouter by forwarding exception reports and APM tags to the SDK reporters, and
 * decides whether crash statistics are collected.
 */
package com.ss.union.game.sdk.core.router.crash;

import com.ss.union.game.sdk.core.LGSDKDevKit;
import com.ss.union.game.sdk.core.apm.ApmTagReporter;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.router.service.in.ICrashRouter;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;

public class CrashRouter implements ICrashRouter {
    @Override
    public void reportException(String name, Throwable throwable) {
        ApmTagReporter.reportException(name, throwable);
    }

    @Override
    public void addApmTags(String key, String value) {
        LGSDKDevKit.addApmTags(key, value);
    }

    /**
     * Both conditions must hold, so catch enabled in a debug build, or catch disabled in a release
     * build, each give false.
     */
    @Override
    public boolean enableCrashStatistics() {
        // 1、开关
        boolean switcher = GameOptionConfig.GameOption.OtherConfig.isEnableCatch();
        // 2、调试版不统计
        boolean safety = !ConfigManager.AppConfig.isDebug();
        return switcher && safety;
    }
}
