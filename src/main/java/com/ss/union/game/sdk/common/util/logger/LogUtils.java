package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

/**
 * The SDK's log (logcat, debug level).
 */
public class LogUtils {

    private static final String TAG = "LG_LOGGER";

    /**
     * Debug mode of the SDK; extra logs (e.g. CPS) are written when set.
     */
    public static boolean isDebug = false;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String format, Object... args) {
        log(tag, String.format(format, args));
    }
}
