/*
 * Looks up the account module class by name, reports whether it exists and calls its static init
 * when it does. Any throwable, including a missing class, is caught.
 */
package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;

/**
 * Starts the account module (reached by class name; skipped when it is absent).
 */
public class AccountComponent {
    private static final String ACCOUNT_MANAGER_CLASS = "com.ss.union.game.sdk.LGAccountManager";

    public static boolean isAvailable() {
        try {
            Reflect.onClass(ACCOUNT_MANAGER_CLASS);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void init() {
        try {
            // Errors thrown inside the module's init are caught too, and only logged.
            Reflect.onClass(ACCOUNT_MANAGER_CLASS).call("init");
        } catch (Throwable t) {
            LogUtils.log("Core_init", "account module not started: " + t);
        }
    }
}
