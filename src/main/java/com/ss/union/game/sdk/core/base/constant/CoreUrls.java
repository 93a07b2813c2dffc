/*
 * Holds the request endpoints for game config, device info and real-name or anti-addiction checks.
 * Each one is built by passing its path to LGUris.path.
 */
package com.ss.union.game.sdk.core.base.constant;

public class CoreUrls {
    /**
     * 游戏配置
     */
    public static final String URL_CONFIG = LGUris.path("/game_sdk/light_game/config");

    /**
     * Each nested class runs its LGUris.path calls when that class is first used, not when
     * CoreUrls itself loads.
     */
    public static class DeviceInfo {
        public static final String URL_POST_QUERY_DEVICE_INFO = LGUris.path("/game_sdk/light_game/device_info/query");
        public static final String URL_POST_CLOSE_DEVICE_INFO = LGUris.path("/game_sdk/light_game/device_info/close");
    }

    public static class RealName {
        public static final String URL_CHECK_DEVICE_REAL_NAME = LGUris.path("/game_sdk/light_game/real_name/device/check");
        public static final String URL_DEVICE_REAL_NAME = LGUris.path("/game_sdk/light_game/real_name/device/verify");
        public static final String URL_IDENTIFY_VALIDATE = LGUris.path("/game_sdk/light_game/real_name/identify_validate");
        public static final String URL_GET_ANTI_ADDICTION_INFO = LGUris.path("/game_sdk/light_game/anti_addiction/info");
    }
}
