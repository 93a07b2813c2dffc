package com.ss.union.game.sdk.core.base.component;

import android.app.Application;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;

/**
 * Starts the push module (reached by class name; skipped when it is absent).
 */
public class ComponentBootstrap {
    private static final String PUSH_MANAGER_CLASS = "com.ss.union.game.sdk.push.LGPushManager";

    public static void init(Application application) {
        try {
            Reflect.onClass(PUSH_MANAGER_CLASS).call("init", application);
        } catch (Throwable t) {
            LogUtils.log("Core_init", "push module not started: " + t);
        }
    }
}
