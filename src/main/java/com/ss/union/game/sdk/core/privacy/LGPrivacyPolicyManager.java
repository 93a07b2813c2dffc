/*
 * Opens the user, privacy and identity-verification protocol pages in a browser fragment that runs
 * without JavaScript. When the app is configured as the game-platform SDK, it uses fixed built-in
 * URLs. Otherwise it uses URLs saved earlier from the server in the "lg_init_config" preference
 * file. The matching save method must run before an open call on that path; until then the stored
 * value is null and the open call shows a no-network toast instead of a page. All three open
 * methods share one click timestamp, so a tap on any of them blocks all three for a second.
 */
package com.ss.union.game.sdk.core.privacy;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

public class LGPrivacyPolicyManager {
    private static final String initConfigName = "lg_init_config";

    private static final String userProtocolUrlKey = "lg_key_user_protocol_url";
    private static final String privacyProtocolUrlKey = "lg_key_privacy_protocol_url";
    private static final String identifyProtocolUrlKey = "lg_key_identify_protocol_url";
    private static final String newPersonalProtectProtocolKey = "lg_key_is_new_personal_protect_protocol";

    /**
     * Kept only in memory, not in preferences, so it starts as false in every new process and is
     * set and read by callers outside this class.
     */
    private static boolean loginPrivacyChecked = false;
    public static void setLoginPrivacyChecked(boolean checked) {
        loginPrivacyChecked = checked;
    }

    public static boolean isLoginPrivacyChecked() {
        return loginPrivacyChecked;
    }

    /**
     * Example: with a saved server URL and a null fragment, the page opens through
     * BrowserNoJsFragment.show. With a fragment, the browser is pushed onto that fragment's
     * navigation instead.
     */
    public static void openUserProtocol(BaseFragment<?, ?> baseFragment) {
        if (isRapidRepeatClick()) {
            return;
        }
        String protocolUrl = null;
        if (ConfigManager.AppConfig.isGamePlatformSdk()){
            protocolUrl = ProtocolUrls.getUserProtocolUrl();
        } else {
            protocolUrl = getServerUserProtocolUrl();
        }
        // TextUtils.isEmpty treats null and "" the same; on the server path, null means no URL was
        // ever saved, so the user sees the no-network toast and nothing opens.
        if (TextUtils.isEmpty(protocolUrl)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            if (baseFragment != null) {
                baseFragment.navigation(BrowserNoJsFragment.newInstance(protocolUrl));
            } else {
                BrowserNoJsFragment.show(protocolUrl);
            }
        }
    }

    /**
     * Same flow as openUserProtocol, with the privacy URL chosen by the same platform check.
     */
    public static void openPrivacyProtocol(BaseFragment<?, ?> baseFragment) {
        if (isRapidRepeatClick()) {
            return;
        }
        String protocolUrl = null;
        if (ConfigManager.AppConfig.isGamePlatformSdk()){
            protocolUrl = ProtocolUrls.getPrivacyProtocolUrl();
        } else {
            protocolUrl = getServerPrivacyProtocolUrl();
        }
        if (TextUtils.isEmpty(protocolUrl)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            if (baseFragment != null) {
                baseFragment.navigation(BrowserNoJsFragment.newInstance(protocolUrl));
            } else {
                BrowserNoJsFragment.show(protocolUrl);
            }
        }
    }

    /**
     * Same flow as openUserProtocol, with the identity-verification URL.
     */
    public static void openIdentifyProtocol(BaseFragment<?, ?> baseFragment) {
        if (isRapidRepeatClick()) {
            return;
        }
        String protocolUrl = null;
        if (ConfigManager.AppConfig.isGamePlatformSdk()){
            protocolUrl = ProtocolUrls.getIdentifyProtocolUrl();
        } else {
            protocolUrl = getServerIdentifyProtocolUrl();
        }
        if (TextUtils.isEmpty(protocolUrl)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            if (baseFragment != null) {
                baseFragment.navigation(BrowserNoJsFragment.newInstance(protocolUrl));
            } else {
                BrowserNoJsFragment.show(protocolUrl);
            }
        }
    }

    /**
     * Stored under a fixed key, so a later call overwrites the earlier URL;
     * getServerUserProtocolUrl reads it back for the non-platform open path.
     */
    public static void saveServerUserProtocolUrl(String url) {
        SPUtils.getInstance(initConfigName).put(userProtocolUrlKey, url);
    }

    public static void saveServerPrivacyProtocolUrl(String url) {
        SPUtils.getInstance(initConfigName).put(privacyProtocolUrlKey, url);
    }

    public static void saveServerIdentifyProtocolUrl(String url) {
        SPUtils.getInstance(initConfigName).put(identifyProtocolUrlKey, url);
    }

    /**
     * Read back by getIsNewPersonalProtectProtocol; this class itself never uses the flag when
     * opening pages.
     */
    public static void saveIsNewPersonalProtectProtocol(boolean isNew) {
        SPUtils.getInstance(initConfigName).put(newPersonalProtectProtocolKey, isNew);
    }

    /**
     * Returns null rather than an empty string when nothing has been saved, and the open methods
     * treat that as "no page available".
     */
    public static String getServerUserProtocolUrl() {
        return SPUtils.getInstance(initConfigName).getString(userProtocolUrlKey, null);
    }

    public static String getServerPrivacyProtocolUrl() {
        return SPUtils.getInstance(initConfigName).getString(privacyProtocolUrlKey, null);
    }

    public static String getServerIdentifyProtocolUrl() {
        return SPUtils.getInstance(initConfigName).getString(identifyProtocolUrlKey, null);
    }

    /**
     * Defaults to false when the flag was never saved.
     */
    public static boolean getIsNewPersonalProtectProtocol() {
        return SPUtils.getInstance(initConfigName).getBoolean(newPersonalProtectProtocolKey, false);
    }

    /**
     * Epoch milliseconds of the last accepted click; it starts at zero, so the first click in a
     * process always passes.
     */
    private static long lastClickTime;
    private static final int minClickInterval = 1000;

    /**
     * A rejected tap does not move the timestamp, so a burst is measured from the first accepted
     * tap: accepted at 5000, taps at 5400 and 5900 are dropped, and a tap at 6000 passes and
     * becomes the new reference.
     */
    private static boolean isRapidRepeatClick() {
        if (System.currentTimeMillis() - lastClickTime < minClickInterval) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Fixed protocol addresses that are read only when the app runs as the game-platform SDK.
     */
    private final static class ProtocolUrls {
        private final static String userProtocolUrl = "https://api.gameplatform.example/magic/eco/runtime/release/6169494b22b44403b7907d8b?appType=gameplatform";
        private final static String privacyProtocolUrl = "https://api.gameplatform.example/magic/eco/runtime/release/61694822cf6a36032da01076?appType=gameplatform";
        private final static String identifyProtocolUrl = "https://cdn.gameplatform.example/obj/draft/gameplatform/certification.html";

        static String getUserProtocolUrl() {
            return loadUserProtocolUrl();
        }

        /**
         * Fills the placeholders in order with app name, company name, update time, valid time and
         * then registered address, so the format text must list its placeholders in exactly that
         * order.
         */
        private static String formatProtocolText(String htmlText) {
            String appName = ConfigManager.AppConfig.appName();
            String companyName = ConfigManager.AppConfig.appCompanyName();
            String address = ConfigManager.AppConfig.appCompanyRegisterAddress();
            String updateTime = ConfigManager.AppConfig.appPrivacyUpdateTime();
            String validTime = ConfigManager.AppConfig.appPrivacyValidTime();

            return String.format(htmlText, appName, companyName, updateTime, validTime, address);
        }

        private static String getPrivacyProtocolUrl() {
            return privacyProtocolUrl;
        }

        private static String loadUserProtocolUrl() {
            return userProtocolUrl;
        }

        private static String getIdentifyProtocolUrl() {
            return identifyProtocolUrl;
        }
    }
}
