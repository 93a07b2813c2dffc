/*
 * Sends board analytics. Each public method builds a one-entry key-to-value map and logs it under
 * the single event name ohayoo_sdk_board through PageStater.
 */
package com.ss.union.game.sdk.core.announcement.report;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class AnnouncementReporter {

    private final static String BOARD_EVENT_NAME = "ohayoo_sdk_board";


    public static void reportRequest() {
        report("board_request",DeviceUtils.getAppPackageName());
    }

    public static void reportShow() {
        report("board_show","board_window_show");

    }

    public static void reportClose() {
        report("board_click","board_close_click");
    }

    public static void reportTime(long time) {
        // The time is sent as its decimal string, so 1500 becomes "1500". No unit conversion
        // happens here.
        report("board_tp",String.valueOf(time));
    }

    private static void report(String key,String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        PageStater.onEvent(BOARD_EVENT_NAME, params);
    }

}
