// Stand-in for the mediation ad SDK's entry: keeps the start config, starts its ad network, and
// counts its config as loaded once initialize has run.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static final String TAG = "GMMediationAdSdk";

    private static volatile GMAdConfig config;
    private static final List<GMSettingConfigCallback> configCallbacks = new ArrayList<>();

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        TTAdSdk.init(context, adConfig.appId);
        Log.d(TAG, "initialize appId=" + adConfig.appId + " did=" + adConfig.publisherDid);
        List<GMSettingConfigCallback> waiting;
        synchronized (configCallbacks) {
            waiting = new ArrayList<>(configCallbacks);
        }
        for (GMSettingConfigCallback callback : waiting) {
            callback.configLoad();
        }
    }

    /**
     * The real SDK reports success only after its settings arrive from the network; here this is
     * true as soon as initialize has stored a config.
     */
    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        synchronized (configCallbacks) {
            configCallbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        synchronized (configCallbacks) {
            configCallbacks.remove(callback);
        }
    }

    public static void setPublisherDid(String did) {
        if (config != null) {
            config.publisherDid = did;
        }
    }

    public static void setPangleData(String data) {
        if (config != null && config.pangleOption != null) {
            config.pangleOption.data = data;
        }
    }
}
