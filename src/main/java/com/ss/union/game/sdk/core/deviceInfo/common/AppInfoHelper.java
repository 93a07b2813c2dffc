package com.ss.union.game.sdk.core.deviceInfo.common;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoHelper {

    /**
     * Adds the app's name and package to the given object (a new one when null) and returns it.
     */
    public static JSONObject insertAppInfoToJsonObject(JSONObject json) {
        JSONObject result = json == null ? new JSONObject() : json;
        try {
            result.put("app_name", ConfigManager.AppConfig.appName());
            result.put("package", DeviceUtils.getAppPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
