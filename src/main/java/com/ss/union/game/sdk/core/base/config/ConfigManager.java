/*
 * Reads the game's lg_* resources on every call, with no caching. Strings default to empty, and
 * booleans to the default each method passes. Nested classes group the settings by area, and each
 * method maps one resource name to a typed value, so renaming a resource means changing only its
 * method here.
 */
package com.ss.union.game.sdk.core.base.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * The game's settings, read from its lg_* resources (the SDK's defaults are in res/values/lg_config.xml).
 */
public class ConfigManager {

    /**
     * Asks for an empty string when the resource is missing.
     */
    private static String string(String name) {
        return ResourceUtils.getString(name, "");
    }

    /**
     * Defaults differ per setting, so each caller passes its own.
     */
    private static boolean bool(String name, boolean def) {
        return ResourceUtils.getBoolean(name, def);
    }

    public static class AppConfig {
        public static boolean isDebug() {
            return bool("lg_is_debug", false);
        }

        public static boolean isOpenEnvCheck() {
            return bool("lg_open_env_check", false);
        }

        public static boolean isGamePlatformSdk() {
            return bool("lg_is_game_platform_sdk", false);
        }

        public static String appName() {
            return string("lg_app_name_v2");
        }

        public static String appChannel() {
            return string("lg_app_channel");
        }

        public static boolean appIsOhayooProduct() {
            return bool("lg_is_brand_product", false);
        }

        public static String appLogSchema() {
            return string("lg_applog_schema");
        }

        /**
         * 8, 12 or 16 show the age tips; -1 (default) shows none.
         */
        public static int ageTipsType() {
            try {
                // trim lets padded text parse. Empty or non-numeric text gives -1, while other
                // integers pass through as written: "16" gives 16 and "10" gives 10.
                return Integer.parseInt(string("lg_age_tips_type").trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        public static String appCompanyName() {
            return string("lg_app_company_name");
        }

        public static String appCompanyRegisterAddress() {
            return string("lg_app_company_register_address");
        }

        public static String appPrivacyUpdateTime() {
            return string("lg_app_privacy_update_time");
        }

        public static String appPrivacyValidTime() {
            return string("lg_app_privacy_valid_time");
        }
    }

    /**
     * Login mode from lg_login_mode: "silent" (guest login without a window, default),
     * "dialog" (login window) or "no_user" (the game has no accounts).
     */
    public static class LoginConfig {
        private static String loginMode() {
            String mode = string("lg_login_mode");
            // An empty value falls back to silent, so a game that sets nothing is silent. Matching
            // is exact, so text such as "Dialog" matches none of the three checks.
            return TextUtils.isEmpty(mode) ? "silent" : mode;
        }

        public static boolean isSilentLogin() {
            return "silent".equals(loginMode());
        }

        public static boolean isDialogLogin() {
            return "dialog".equals(loginMode());
        }

        public static boolean isNoUserLogin() {
            return "no_user".equals(loginMode());
        }

        public static boolean canShowToastWhenSilentLoginFail() {
            // Defaults to true, unlike most flags here, so the toast shows unless it is turned
            // off.
            return bool("lg_show_toast_when_silent_login_fail", true);
        }

        public static boolean isUseNickNameSystem() {
            return bool("lg_use_nick_name_system", false);
        }

        public static boolean isAllowGuestLoginSwitch() {
            // Also defaults to true, so guest login is allowed unless the game turns it off.
            return bool("lg_allow_guest_login", true);
        }

        public static String oneKeyCMAppID() {
            return string("lg_one_key_cm_app_id");
        }

        public static String getOneKeyCMAppKey() {
            return string("lg_one_key_cm_app_key");
        }

        public static String oneKeyCUAppID() {
            return string("lg_one_key_cu_app_id");
        }

        public static String getOneKeyCUAppKey() {
            return string("lg_one_key_cu_app_key");
        }

        public static String oneKeyCTAppID() {
            return string("lg_one_key_ct_app_id");
        }

        public static String getOneKeyCTAppKey() {
            return string("lg_one_key_ct_app_key");
        }
    }

    public static class PayConfig {
        public static String getPayKey() {
            return string("lg_pay_key");
        }
    }

    public static class PushConfig {
        public static boolean isDebug() {
            // Push has no flag of its own and follows lg_is_debug.
            return AppConfig.isDebug();
        }
    }

    public static class DanJuanConfig {
        public static boolean isOpenFloatBall() {
            return bool("lg_dan_juan_open_float_ball", false);
        }
    }
}
