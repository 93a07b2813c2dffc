// Stand-in for the vendor SDKMonitorUtils (monitoring service): keeps one SDKMonitor per app id and logs its setup.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> MONITORS = new HashMap<String, SDKMonitor>();

    /**
     * The real setup fetches config and sends reports at these urls; this stub only logs them.
     */
    public static void setConfigUrl(String appId, List<String> urls) {
        Log.i("SDKMonitor", appId + " config urls " + urls);
    }

    public static void setDefaultReportUrl(String appId, List<String> urls) {
        Log.i("SDKMonitor", appId + " report urls " + urls);
    }

    public static void initMonitor(Context context, String appId, JSONObject params, SDKMonitor.IGetExtendParams extend) {
        Log.i("SDKMonitor", appId + " init " + params + " " + extend.getCommonParams());
        getInstance(appId);
    }

    public static synchronized SDKMonitor getInstance(String appId) {
        SDKMonitor monitor = MONITORS.get(appId);
        if (monitor == null) {
            monitor = new SDKMonitor(appId);
            MONITORS.put(appId, monitor);
        }
        return monitor;
    }
}
