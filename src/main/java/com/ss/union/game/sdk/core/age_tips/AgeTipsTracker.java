/*
 * Sends age-tips show and click events through PageStater under one event name, each carrying the
 * app name stored by init.
 */
package com.ss.union.game.sdk.core.age_tips;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the age-tips badge events.
 */
public class AgeTipsTracker {
    private static final String EVENT_NAME = "ohayoo_sdk_age_tips";
    /**
     * Stays empty until init is called; a null name is stored as empty.
     */
    private static String appName = "";

    public static void init(String name) {
        appName = name == null ? "" : name;
    }

    public static void trackShow(String value) {
        report("age_tips_show", value);
    }

    public static void trackClick(String value) {
        report("age_tips_click", value);
    }

    private static void report(String key, String value) {
        Map<String, String> params = new HashMap<>();
        // The key names the action, such as age_tips_show, and carries the caller's value.
        params.put(key, value);
        params.put("app_name", appName);
        PageStater.onEvent(EVENT_NAME, params);
    }
}
