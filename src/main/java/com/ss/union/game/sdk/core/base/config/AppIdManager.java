package com.ss.union.game.sdk.core.base.config;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * The ids the game was given, from its lg_* string resources.
 */
public class AppIdManager {

    public static String lgAppID() {
        return ResourceUtils.getString("lg_app_id", "");
    }

    /**
     * Numeric app id of the analytics and push services.
     */
    public static String apAppID() {
        return ResourceUtils.getString("lg_ap_app_id", "");
    }

    public static String dyPlatformAppId() {
        return ResourceUtils.getString("lg_dy_platform_app_id", "");
    }

    public static String dyAppKey() {
        return ResourceUtils.getString("lg_dy_app_key", "");
    }

    /**
     * The AppLog URL scheme this app id calls for; the game's lg_applog_schema must equal it.
     */
    public static String appLogScheme() {
        return "lg" + lgAppID();
    }

    /**
     * App id of the SDK itself for the HTTP DNS and TNC services.
     */
    public static String sdkDemoAid() {
        return ResourceUtils.getString("lg_sdk_demo_aid", "");
    }
}
