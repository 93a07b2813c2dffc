/*
 * Routes core log messages through LogUtils under fixed tags: Core_init for init steps and
 * Core_automatic_detection for detection.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class LogCoreUtils {

    public static void logInit(String msg) {
        LogUtils.log("Core_init", msg);
    }

    public static void logAutomaticDetection(String msg) {
        LogUtils.log("Core_automatic_detection", msg);
    }
}
