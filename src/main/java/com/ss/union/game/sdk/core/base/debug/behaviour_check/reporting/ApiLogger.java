/*
 * Sends analytics events from the behaviour-check screens through PageStater, all under one event
 * name. Each method builds a fresh map whose marker key names the action and maps to the app's
 * package name. The error-related events add the error type, business area and code.
 * reportErrNotFound also adds the original message, and reportParamCopy adds the copied parameter
 * title.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.reporting;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class ApiLogger {
    /**
     * Shared by every event; the marker key in each map is what tells the actions apart.
     */
    private final static String EVENT_NAME = "ohayoo_sdk_detectiontool";

    public static void reportWindowShown() {
        Map<String, String> map = new HashMap<>();
        // getPackageName is called directly on the global context, so that context must be set
        // before any report is sent.
        map.put("detection_window_show", GlobalApplicationUtils.getContext().getPackageName());
        PageStater.onEvent(EVENT_NAME, map);
    }

    public static void reportErrListShown() {
        Map<String, String> map = new HashMap<>();
        map.put("detection_err_list_show", GlobalApplicationUtils.getContext().getPackageName());
        PageStater.onEvent(EVENT_NAME, map);
    }

    /**
     * Arguments are put into the map as given, so a null value is stored as null.
     */
    public static void reportErrDetailShown(String errorType, String businessType, String errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put("detection_err_detail_show", GlobalApplicationUtils.getContext().getPackageName());
        map.put("detection_err_type", errorType);
        map.put("detection_err_business", businessType);
        map.put("detection_err_code", errorCode);
        PageStater.onEvent(EVENT_NAME, map);
    }

    public static void reportGuideUrlClick(String errorType, String businessType, String errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put("detection_guide_url_click", GlobalApplicationUtils.getContext().getPackageName());
        map.put("detection_err_type", errorType);
        map.put("detection_err_business", businessType);
        map.put("detection_err_code", errorCode);
        PageStater.onEvent(EVENT_NAME, map);
    }

    public static void reportErrNotFound(String errorType, String businessType, String errorCode, String originText) {
        Map<String, String> map = new HashMap<>();
        map.put("detection_err_not_found", GlobalApplicationUtils.getContext().getPackageName());
        map.put("detection_err_type", errorType);
        map.put("detection_err_business", businessType);
        map.put("detection_err_code", errorCode);
        map.put("detection_err_msg", originText);
        PageStater.onEvent(EVENT_NAME, map);
    }

    public static void reportParamCopy(String title) {
        Map<String, String> map = new HashMap<>();
        map.put("detection_param_copy", GlobalApplicationUtils.getContext().getPackageName());
        map.put("detection_param_title", title);
        PageStater.onEvent(EVENT_NAME, map);
    }
}
