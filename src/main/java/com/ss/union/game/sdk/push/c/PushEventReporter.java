/*
 * Reports one analytics event under a fixed event name. Its single parameter holds the game's app
 * name, read from ConfigManager.
 */
package com.ss.union.game.sdk.push.c;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送事件上报器，用于上报Push请求事件。
 */
public class PushEventReporter {
    public static final String EVENT_NAME = "ohayoo_sdk_push";
    public static final String REQUEST_PARAM_KEY = "push_request";

    /**
     * 上报请求Push事件。上报的事件：
     * 事件id：ohayoo_sdk_push
     * 请求参数：
     * push_request:游戏appName
     */
    public static void reportPushEvent() {
        Map<String, String> params = new HashMap<>();
        params.put(REQUEST_PARAM_KEY, ConfigManager.AppConfig.appName());
        // Each call sends one event, so calling this twice records two events.
        PageStater.onEvent(EVENT_NAME, params);
    }
}
