/*
 * Thin logging facade for the splash effect: every method forwards to LogDevKitUtils.logSplash,
 * the info and notice variants behave identically, and the pair variants join two strings with a
 * colon.
 */
package com.ss.union.game.sdk.core.splashEffect.log;

import com.ss.union.game.sdk.core.util.LogDevKitUtils;

public class SplashLogger {

    private static final String TAG = "开屏特效";

    public static void logInfo(String msg) {
        LogDevKitUtils.logSplash(msg);
    }

    public static void logInfoPair(String msg_1, String msg_2) {
        LogDevKitUtils.logSplash(msg_1 + " : " + msg_2);
    }

    public static void logNotice(String msg) {
        LogDevKitUtils.logSplash(msg);
    }

    public static void logNoticePair(String msg_1, String msg_2) {
        LogDevKitUtils.logSplash(msg_1 + ":" + msg_2);
    }


}
