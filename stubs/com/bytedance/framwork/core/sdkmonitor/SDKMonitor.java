// Stand-in for the vendor SDKMonitor (monitoring service): logs what it is handed and keeps it in records.
package com.bytedance.framwork.core.sdkmonitor;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SDKMonitor {
    public final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private final String appId;

    SDKMonitor(String appId) {
        this.appId = appId;
    }

    public void monitorSLA(long timestamp, long duration, String url, String abi, String logId, int code, JSONObject extra) {
        keep("sla " + url + " " + code + " " + duration + "ms");
    }

    public void monitorApiError(long timestamp, long duration, String url, String abi, String logId, int code, JSONObject extra) {
        keep("api_error " + url + " " + code + " " + duration + "ms");
    }

    public void monitorEvent(String storeName, JSONObject category, JSONObject metric, JSONObject extra) {
        keep("event " + storeName + " " + category + " " + metric);
    }

    public void flushBuffer() {
        Log.i("SDKMonitor", appId + " flushBuffer");
    }

    public void flushReport() {
        Log.i("SDKMonitor", appId + " flushReport");
    }

    /**
     * The real SDKMonitor uploads these records to its monitoring server; this stub only keeps the
     * line in records and logs it, and its flush methods only log.
     */
    private void keep(String record) {
        records.add(record);
        Log.i("SDKMonitor", appId + " " + record);
    }

    public interface IGetExtendParams {
        Map<String, String> getCommonParams();

        String getSessionId();
    }
}
