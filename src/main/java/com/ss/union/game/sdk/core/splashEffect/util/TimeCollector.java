/*
 * Named stopwatches kept in a static map keyed by tag. tag() returns the same instance for the
 * same tag, so start() and end() can be called from unrelated places. endAll logs and then drops
 * the entry, so a later lookup starts afresh. effect() is the shared collector for the splash
 * effect.
 */
package com.ss.union.game.sdk.core.splashEffect.util;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.splashEffect.log.SplashLogger;

import java.util.HashMap;
import java.util.Map;

public class TimeCollector {
    private static final String effectTag = "开屏特效";

    private static Map<String, TimeCollector> collectors = new HashMap<>();

    /**
     * Stays -1 until start() is called; end() before start() measures against -1.
     */
    private long startTime = -1;
    private String tagName;

    public TimeCollector(String tagName) {
        this.tagName = tagName;
    }

    public static TimeCollector effect() {
        return tag(effectTag);
    }

    public static TimeCollector tag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            // An empty tag gets a name based on the current time. Two calls within the same
            // millisecond get the same collector.
            tag = "TC" + System.currentTimeMillis();
        }
        return getOrCreate(tag);
    }

    private static TimeCollector getOrCreate(String tag) {
        if (!collectors.containsKey(tag)) {
            collectors.put(tag, new TimeCollector(tag));
        }
        return collectors.get(tag);
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end(String msg) {
        // The start time is not reset, so repeated end() calls all measure from the same start().
        long cost = System.currentTimeMillis() - startTime;
        SplashLogger.logNoticePair(tagName, msg + "耗时毫秒：" + cost);
    }

    public void endAll(String msg) {
        end(msg);
        // After removal, tag() with this name creates a new collector whose startTime is -1.
        collectors.remove(tagName);
    }

}
