/*
 * Keeps one insertion-ordered tag map shared by all callers and logs it with each reported
 * exception. Every method holds the class lock, so adding, copying and logging never interleave.
 */
package com.ss.union.game.sdk.core.apm;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * APM 上报（此处为简单实现）：保存标签，上报的异常连同标签写入日志
 */
public class ApmTagReporter {
    private static final String TAG = "LGApm";
    private static final Map<String, String> TAGS = new LinkedHashMap<>();

    public static synchronized void addTag(String key, String value) {
        TAGS.put(key, value);
        LogUtils.log(TAG, "add tag " + key + "=" + value);
    }

    public static synchronized Map<String, String> getTags() {
        // Hands back a copy, so callers cannot change the shared map.
        return new LinkedHashMap<>(TAGS);
    }

    public static synchronized void reportException(String name, Throwable throwable) {
        LogUtils.log(TAG, "exception " + name + " " + throwable + " tags=" + TAGS);
    }
}
