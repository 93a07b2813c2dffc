/*
 * Wraps LogUtils for channel-config messages. The d methods log only when LogUtils debug is on or
 * the Android loggable check for "LGCPS" at VERBOSE passed. The e methods always log, and forceE
 * additionally throws when logging is on.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.util.Log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class CpsLog {
    private static boolean isShowLog() {
        return LogUtils.isDebug || showLog;
    }

    private static String TAG = "Core_LGCPS";
    /**
     * Static fields initialize in textual order, so TAG must stay above PREFIX.
     */
    private static String PREFIX = TAG + ":";

    //cps loader日志
    private static boolean showLog = Log.isLoggable("LGCPS", Log.VERBOSE);

    public static void d(String title, String msg) {
        if (isShowLog()) {
            LogUtils.log(title, PREFIX + msg);
        }
    }

    public static void d(String title, String msg, Exception e) {
        if (isShowLog()) {
            e.printStackTrace();
            LogUtils.log(title, PREFIX + msg + " " + e.getMessage());
        }
    }

    public static void d(String msg) {
        if (isShowLog()) {
            LogUtils.log(TAG, msg);
        }
    }

    public static void e(String title, String msg) {
        LogUtils.log(title, PREFIX + msg);
    }

    public static void e(String msg) {
        LogUtils.log(TAG, msg);
    }

    public static void forceE(String msg) {
        e(msg);
        if (isShowLog()) {
            // Debug-style logging turns this error into an exception, which makes failures visible
            // in development.
            throw new RuntimeException(msg);
        }
    }
}
