/*
 * Sends analytics events through AppLogManager's onEventV3. The map form is turned into a
 * JSONObject and passed on. The V1 helpers pack the older tag, label, value, code and ext_value
 * fields into one JSONObject, sent with the tag as the event name.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Analytics events of the SDK, sent through AppLog.
 */
public class PageStater {

    public static void onEvent(String event, Map<String, String> params) {
        // A null map becomes an empty JSONObject, so the event is still sent, just without params.
        onEvent(event, params == null ? new JSONObject() : new JSONObject(params));
    }

    public static void onEvent(String event, JSONObject params) {
        AppLogManager.getInstance().onEventV3(event, params);
    }

    /**
     * Events in the older tag / label / value form.
     */
    public static class V1 {
        public static void onEvent(String tag, String label) {
            // The shorter overloads fill a missing value with null and a missing code or ext_value
            // with 0.
            onEvent(tag, label, null, 0, 0);
        }

        public static void onEvent(String tag, String label, String value) {
            onEvent(tag, label, value, 0, 0);
        }

        public static void onEvent(String tag, String label, String value, long code) {
            onEvent(tag, label, value, code, 0);
        }

        public static void onEvent(String tag, String label, String value, long code, long extValue) {
            JSONObject params = new JSONObject();
            try {
                // Putting a null label or value leaves that key out, since JSONObject.put with a
                // null value removes the key.
                params.put("label", label);
                params.put("value", value);
                params.put("code", code);
                params.put("ext_value", extValue);
            } catch (Exception ignore) {
            }
            // The event is sent even if a put failed, carrying whatever keys were added before the
            // failure.
            PageStater.onEvent(tag, params);
        }
    }
}
