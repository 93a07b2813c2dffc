/*
 * Sends one analytics event through PageStater, ohayoo_sdk_anti_addiction with status finished,
 * when the countdown ends.
 */
package com.ss.union.game.sdk.core.antiAddiction.report;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷埋点
 */
public class AntiAddictionReporter {

    /**
     * 防沉迷倒计时结束
     */
    public static void onAntiAddictionFinished() {
        Map<String, String> params = new HashMap<>();
        params.put("anti_addiction_status", "finished");
        PageStater.onEvent("ohayoo_sdk_anti_addiction", params);
    }
}
