/*
 * Lets the game attach key-value tags to performance and crash reports, passing them straight to
 * ApmTagReporter.
 */
package com.ss.union.game.sdk.core;

import com.ss.union.game.sdk.core.apm.ApmTagReporter;

/**
 * 开发者工具入口
 */
public class LGSDKDevKit {

    /**
     * 给性能/崩溃上报附加标签
     */
    public static void addApmTags(String key, String value) {
        ApmTagReporter.addTag(key, value);
    }
}
