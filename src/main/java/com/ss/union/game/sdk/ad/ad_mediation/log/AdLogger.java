/*
 * Sends ad module messages to the shared logger under one fixed tag.
 */
package com.ss.union.game.sdk.ad.ad_mediation.log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * 广告模块日志
 */
public class AdLogger {
    private static final String TAG = "Ad_Mediation 广告";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
