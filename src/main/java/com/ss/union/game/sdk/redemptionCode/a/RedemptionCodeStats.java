/*
 * Sends redemption-code events through PageStater under one fixed event name. Each public method
 * builds a one-entry map from an action key to a value. A failure's numeric code is sent as a
 * decimal string; for example, reportInquireFail(-1) sends inquire_fail = "-1".
 */
package com.ss.union.game.sdk.redemptionCode.a;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换码事件上报：同一事件名，键区分动作
 */
public class RedemptionCodeStats {
    private static final String EVENT_NAME = "ohayoo_sdk_redemption_code";

    public static void reportInquireStart() {
        report("inquire_request", "start");
    }

    public static void reportInquireFail(int code) {
        report("inquire_fail", String.valueOf(code));
    }

    public static void reportConfirmSuccess() {
        report("confirm_result", "success");
    }

    public static void reportConfirmFail(int code) {
        report("confirm_fail", String.valueOf(code));
    }

    /**
     * A new map is made on every call, so no two events share parameters.
     */
    private static void report(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        PageStater.onEvent(EVENT_NAME, params);
    }
}
