/*
 * Forwards request timings, API errors and custom events to a monitor SDK instance, which stays
 * null until onCheck succeeds, so every callback before then is silently dropped. onCheck parses a
 * JSON config, registers its config and report URL lists, initializes the monitor with the
 * remaining keys plus common parameters, and then stores the instance and flushes it.
 */
package app.net.monitor;

import android.content.Context;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorReporter extends EventReporter {
    /**
     * Written only by a successful onCheck; read by the three callbacks, which return early while
     * it is null.
     */
    private SDKMonitor monitor;

    @Override
    public final void onTiming(long timestamp, long duration, String url, String abi, String logId, int code) {
        // Copying the field to a local makes the null check and the call use the same reference.
        SDKMonitor monitor = this.monitor;
        if (monitor == null) {
            return;
        }
        monitor.monitorSLA(timestamp, duration, url, abi, logId, code, null);
    }

    @Override
    public final void onTimingError(long timestamp, long duration, String url, String abi, String logId, int code) {
        SDKMonitor monitor = this.monitor;
        if (monitor == null) {
            return;
        }
        monitor.monitorApiError(timestamp, duration, url, abi, logId, code, null);
    }

    @Override
    public final void onEvent(String storeName, JSONObject category, JSONObject metric, JSONObject extra) {
        if (monitor == null) {
            return;
        }
        // An event with both category and metric empty is not sent; extra alone never triggers a
        // report.
        if (category.length() > 0 || metric.length() > 0) {
            monitor.monitorEvent(storeName, category, metric, extra);
        }
    }

    /**
     * Registers the config and report URLs under sdk_aid, starts the monitor and flushes anything
     * buffered. Returns false if the config is null, is not valid JSON, lacks a key, or has an empty
     * URL list.
     */
    @Override
    public final boolean onCheck(final String monitorConfig) {
        Context context = AppContextHolder.getInstance().context;
        // 解析配置
        JSONObject params = null;
        if (monitorConfig != null) {
            try {
                params = new JSONObject(monitorConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (params == null) {
            return false;
        }

        String appId = null;
        String hostAid = null;
        try {
            // getString and getJSONArray throw JSONException when a key is missing, which the
            // catch below turns into a false return.
            appId = params.getString("sdk_aid");
            hostAid = params.getString("host_aid");
            List<String> configUrls = new ArrayList<>();
            List<String> reportUrls = new ArrayList<>();
            JSONArray configs = params.getJSONArray("configURLs");
            JSONArray reports = params.getJSONArray("reportURLs");
            for (int i = 0; i < configs.length(); i++) {
                configUrls.add(configs.getString(i));
            }
            for (int i = 0; i < reports.length(); i++) {
                reportUrls.add(reports.getString(i));
            }
            // An empty list in either array rejects the config before any URL is registered.
            if (configUrls.size() <= 0 || reportUrls.size() <= 0) {
                return false;
            }
            SDKMonitorUtils.setConfigUrl(appId, configUrls);
            SDKMonitorUtils.setDefaultReportUrl(appId, reportUrls);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The URL arrays are removed so that the params passed to initMonitor carry only the other
        // keys.
        params.remove("configURLs");
        params.remove("reportURLs");

        final JSONObject finalParams = params;
        final String hostAidValue = hostAid;
        SDKMonitorUtils.initMonitor(context, appId, params, new SDKMonitor.IGetExtendParams() {
            @Override
            public Map<String, String> getCommonParams() {
                Map<String, String> map = new HashMap<>();
                try {
                    // Read on every call: true gives "1", false gives "0"; if the key is missing
                    // or not a boolean, the map simply lacks oversea.
                    String oversea = finalParams.getBoolean("oversea") ? "1" : "0";
                    map.put("oversea", oversea);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // host_aid is always included, even when oversea could not be read.
                map.put("host_aid", hostAidValue);
                return map;
            }

            @Override
            public String getSessionId() {
                return null;
            }
        });
        // The instance is looked up by sdk_aid only after initMonitor has run, then flushBuffer
        // and flushReport are called on it.
        monitor = SDKMonitorUtils.getInstance(appId);
        monitor.flushBuffer();
        monitor.flushReport();
        return true;
    }
}
