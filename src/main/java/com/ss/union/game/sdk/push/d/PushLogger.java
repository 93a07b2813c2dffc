/*
 * Writes push messages to LogUtils under a fixed push tag.
 */
package com.ss.union.game.sdk.push.d;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class PushLogger {
    public static void logPush(String msg) {
        LogUtils.log("Push 推送", msg);
    }
}
