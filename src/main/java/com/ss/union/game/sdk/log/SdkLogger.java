/*
 * Thin wrappers over android.util.Log under the tag LGSDK, with -NickName and -Message sub-tags.
 * String.valueOf turns a null message into the text "null" instead of failing.
 */
package com.ss.union.game.sdk.log;

import android.util.Log;

/**
 * SDK 业务日志
 */
public class SdkLogger {
    private static final String TAG = "LGSDK";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logNickName(String msg) {
        Log.d(TAG + "-NickName", String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        Log.d(TAG + "-Message", String.valueOf(msg));
    }
}
