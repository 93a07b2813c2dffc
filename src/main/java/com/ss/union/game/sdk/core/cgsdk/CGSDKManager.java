/*
 * Initializes the CG SDK once with IDs drawn from the app-ID, config and app-log managers,
 * attaches its callbacks logger to an activity, and forwards ad start and close events to it. A
 * static flag links these parts: the two logging methods do nothing until init() has completed
 * CGManager.init, so init() must run first. When no activity is on top yet, a lifecycle callback
 * waits for the first created activity, removes itself and attaches the logger there.
 */
package com.ss.union.game.sdk.core.cgsdk;

import android.app.Activity;
import android.os.Bundle;

import com.cgs.out.CGConfig;
import com.cgs.out.CGManager;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class CGSDKManager {


    /**
     * Set just after CGManager.init returns; it turns repeat init() calls into no-ops and gates
     * both logging methods.
     */
    private static boolean initialized = false;

    public static void init() {
        if (initialized) return;
        try {
            // CG SDK 初始化
            CGConfig cfg = new CGConfig.Builder()
                    .setApplicationId(AppIdManager.apAppID())
                    .setChannel(ConfigManager.AppConfig.appChannel())
                    .setDeviceId(AppLogManager.getInstance().getDid())
                    .setInstallId(AppLogManager.getInstance().getIid())
                    .setUserId(AppLogManager.getInstance().getUserID())
                    .setRegionType(100)
                    .build();
            CGManager.init(GlobalApplicationUtils.getContext(), cfg);
            // If building the config or CGManager.init throws, the flag stays false, so a later
            // init() call retries the whole setup.
            initialized = true;
            LogUtils.log("CGSDK init finish.");
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        super.onActivityCreated(activity, savedInstanceState);
                        // Removing the callback first makes it one-shot, so the logger is attached
                        // only to the first activity created.
                        ActivityUtils.unregisterActivityLifecycleCallbacks(this);
                        CGManager.getInstance().callbacksLogger(activity);
                    }
                });
            } else {
                CGManager.getInstance().callbacksLogger(activity);
            }
        } catch (Throwable e) {
        }
    }

    public static void loggerAdStart(long codeId, long extra) {
        if (!initialized) return;
        LogUtils.log("CGSDK loggerAdStart. codeId = " + codeId);
        CGManager.getInstance().loggerAdStart(codeId, extra);
    }

    public static void loggerAdClose(long codeId) {
        if (!initialized) return;
        LogUtils.log("CGSDK loggerAdClose. codeId = " + codeId);
        CGManager.getInstance().loggerAdClose(codeId);
    }
}
