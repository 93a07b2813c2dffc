/*
 * Persists a server-supplied GameSDKOption into one preferences store named lg_game_option and
 * exposes typed getters for the rest of the SDK. updateGameOption hands each sub-option to the
 * private save method of a nested holder class, which writes its fields under fixed keys. Each
 * holder's public getters read those keys back, with a default that applies until a save has
 * written the key. The app-upgrade option is the exception: it lives only in a static field in
 * memory. The splash-ad holder also keeps its own per-day load counter and last-load time in the
 * same store, rewritten on every isCanLoadAd call.
 */
package com.ss.union.game.sdk.core.init.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;

import org.json.JSONException;
import org.json.JSONObject;

public class GameOptionConfig {
    /**
     * Groups every option holder; the nested classes all share the store returned by getPrefs, so
     * every key string across them must stay distinct or one option would overwrite another.
     */
    public static final class GameOption {
        /**
         * Looks the store up by name on each call instead of caching it, so any caller reads the
         * same named store that the save methods write to.
         */
        private static SPUtils getPrefs() {
            return SPUtils.getInstance("lg_game_option");
        }

        /**
         * Entry point for a freshly received option set; a null option leaves every stored value
         * untouched, so getters keep returning what was saved earlier or their defaults.
         */
        public static void updateGameOption(GameSDKOption option) {
            if (option != null) {
                ScreenRecord.saveScreenRecord(option.screenRecord);
                MV.saveMV(option.mv);
                VE.saveVE(option.ve);
                // Saving the splash config may also fire a tracking event, because its save method
                // checks the group it has just written.
                SplashAdTest.saveSplashAdConfig(option.splashAd);
                AntiAddiction.Account.saveAccountConfig(option.antiAddiction.account);
                AntiAddiction.Device.saveDeviceConfig(option.antiAddiction.device);
                AntiAddiction.Pay.savePay(option.antiAddiction.pay);
                AntiAddiction.IdentifyConfig.saveIdentifyConfig(option.antiAddiction.identifyConfig);
                VApp.saveVApp(option.vApp);
                AgeTip.saveAgeTip(option.ageTip);
                // Held only in memory, so this value is null after a process restart until
                // updateGameOption runs again with a non-null option.
                AppUpgrade.mAppUpgradeConfig = option.appUpgrade;
                IdentifyAward.saveIdentifyAward(option.identifyAward);
                Announcement.saveAnnouncement(option.announcement);
                PersonalProtection.savePersonalProtection(option.personalProtection);
                OtherConfig.saveOtherConfig(option.otherConfig);
            }
        }

        public static final class AntiAddiction {
            public static final String ANTI_ADDICTION_UNVERIFIED_TEENAGE = "MINOR";
            public static final String ANTI_ADDICTION_UNVERIFIED_GUEST = "GUEST";

            /**
             * Real-name window settings for account-based sessions, stored under keys separate
             * from Device so the two can differ.
             */
            public static final class Account {
                private static final String autoShowKey = "sp_key_anti_addiction_account_show_real_name_window_auto";
                private static final String canCloseKey = "sp_key_anti_addiction_account_real_name_window_can_close";

                /**
                 * Writes both flags together; a null option keeps the previous pair rather than
                 * resetting it to the defaults.
                 */
                private static void saveAccountConfig(GameSDKOption.RealNameWindowOption option) {
                    if (option != null) {
                        getPrefs().put(autoShowKey, option.showRealNameWindowAuto);
                        getPrefs().put(canCloseKey, option.realNameWindowCanClose);
                    }
                }

                /**
                 * Defaults to true, so the window is shown automatically before any configuration
                 * has been saved.
                 */
                public static boolean isShowRealNameWindowAuto() {
                    return getPrefs().getBoolean(autoShowKey, true);
                }

                /**
                 * Defaults to false, so the window cannot be dismissed until the server allows it.
                 */
                public static boolean isRealNameWindowCanClose() {
                    return getPrefs().getBoolean(canCloseKey, false);
                }
            }

            /**
             * Same shape as Account, but with its own keys, so device and account rules are
             * configured independently.
             */
            public static final class Device {
                private static final String autoShowKey = "sp_key_anti_addiction_device_show_real_name_window_auto";
                private static final String canCloseKey = "sp_key_anti_addiction_device_real_name_window_can_close";

                private static void saveDeviceConfig(GameSDKOption.RealNameWindowOption option) {
                    if (option != null) {
                        getPrefs().put(autoShowKey, option.showRealNameWindowAuto);
                        getPrefs().put(canCloseKey, option.realNameWindowCanClose);
                    }
                }

                public static boolean isShowRealNameWindowAuto() {
                    //默认自动弹出实名认证窗口
                    return getPrefs().getBoolean(autoShowKey, true);
                }

                public static boolean isRealNameWindowCanClose() {
                    //实名认证窗口不可以点击关闭
                    return getPrefs().getBoolean(canCloseKey, false);
                }
            }

            public static final class Pay {
                private static final String antiAddictionKey = "sp_key_pay_anti_addiction";

                /**
                 * Null leaves the stored flag as it was, so the default stays in effect until a
                 * payment option arrives.
                 */
                private static void savePay(GameSDKOption.PayOption option) {
                    if (option != null) {
                        getPrefs().put(antiAddictionKey, option.enableAntiAddiction);
                    }
                }

                public static boolean isEnableAntiAddiction() {
                    //默认支付时防沉迷开启
                    return getPrefs().getBoolean(antiAddictionKey, true);
                }
            }

            public static final class IdentifyConfig {
                private static final String styleKey = "sp_key_identify_style";

                /**
                 * Stores the style string exactly as received; no check is made that it names a
                 * known style.
                 */
                private static void saveIdentifyConfig(GameSDKOption.IdentifyConfigOption option) {
                    if (option != null) {
                        getPrefs().put(styleKey, option.style);
                    }
                }

                /**
                 * Falls back to "default2" when nothing has been stored.
                 */
                public static String getIdentifyStyle() {
                    return getPrefs().getString(styleKey, "default2");
                }
            }
        }

        /**
         * Floating-ball settings; hidden by default, with an empty icon and a built-in fallback
         * click address when nothing has been saved.
         */
        public static final class VApp {
            private static final String canShowKey = "sp_key_vapp_float_ball_can_show";
            private static final String iconKey = "sp_key_vapp_float_ball_icon";
            private static final String clickUrlKey = "sp_key_vapp_float_ball_click_url";

            private static void saveVApp(GameSDKOption.VAppOption option) {
                if (option != null) {
                    // All three fields are written together, so the icon and URL always come from
                    // the same option set as the show flag.
                    getPrefs().put(canShowKey, option.canShow);
                    getPrefs().put(iconKey, option.icon);
                    getPrefs().put(clickUrlKey, option.clickUrl);
                }
            }

            public static boolean floatBallCanShow() {
                return getPrefs().getBoolean(canShowKey, false);
            }

            public static String floatBallIcon() {
                return getPrefs().getString(iconKey, "");
            }

            public static String floatBallClickUrl() {
                return getPrefs().getString(clickUrlKey, "https://u.gamesdk.example/v/front/community");
            }
        }

        public static class AppUpgrade {
            /**
             * Public and mutable; callers read it directly, and only updateGameOption assigns it
             * in this class.
             */
            public static GameSDKOption.AppUpgradeOption mAppUpgradeConfig;
        }

        /**
         * Stores the age-tip text; ageTipsContent returns an empty string until it is saved.
         */
        public static class AgeTip {
            private static final String contentKey = "SP_KEY_AGE_TIPS_CONTENT";

            private static void saveAgeTip(GameSDKOption.AgeTipOption option) {
                if (option != null) {
                    getPrefs().put(contentKey, option.content);
                }
            }

            public static String ageTipsContent() {
                return getPrefs().getString(contentKey, "");
            }
        }

        /**
         * Reward shown for completing identity verification; all six fields are written in one
         * pass and read back individually or as JSON through toAwardJson.
         */
        public static class IdentifyAward {
            private static final String enableKey = "SP_KEY_IDENTIFY_AWARD_ENABLE";
            private static final String nameKey = "SP_KEY_IDENTIFY_AWARD_NAME";
            private static final String iconKey = "SP_KEY_IDENTIFY_AWARD_ICON";
            private static final String bannerKey = "SP_KEY_IDENTIFY_AWARD_BANNER";
            private static final String nameForBannerKey = "SP_KEY_IDENTIFY_AWARD_NAME_FOR_BANNER";
            private static final String customInfoKey = "SP_KEY_IDENTIFY_AWARD_CUSTOM_INFO";

            private static void saveIdentifyAward(GameSDKOption.IdentifyAwardOption option) {
                getPrefs().put(enableKey, option.awardEnable);
                getPrefs().put(nameKey, option.awardName);
                getPrefs().put(iconKey, option.awardIcon);
                getPrefs().put(bannerKey, option.awardBanner);
                getPrefs().put(nameForBannerKey, option.awardNameForBanner);
                getPrefs().put(customInfoKey, option.awardCustomInfo);
            }

            public static boolean awardEnable() {
                return getPrefs().getBoolean(enableKey, false);
            }

            public static String awardName() {
                return getPrefs().getString(nameKey, "");
            }

            public static String awardIcon() {
                return getPrefs().getString(iconKey, "");
            }

            public static String awardBanner() {
                return getPrefs().getString(bannerKey, "");
            }

            public static String awardNameForBanner() {
                return getPrefs().getString(nameForBannerKey, "");
            }

            public static String awardCustomInfo() {
                return getPrefs().getString(customInfoKey, "");
            }

            /**
             * Builds the reward description as a JSON string; when the reward is disabled only
             * award_enable=false is emitted, so consumers must check that flag before reading
             * other fields.
             */
            public static String toAwardJson() {
                JSONObject object = new JSONObject();
                try {
                    if (!awardEnable()) {
                        object.putOpt("award_enable", false);
                    } else {
                        // This branch is reached only when awardEnable() is true, so the value
                        // written here is always true.
                        object.putOpt("award_enable", awardEnable());
                        object.putOpt("award_name", awardName());
                        object.putOpt("award_icon", awardIcon());
                        object.putOpt("award_banner", awardBanner());
                        object.putOpt("award_name_for_banner", awardNameForBanner());
                        object.putOpt("award_custom_info", awardCustomInfo());
                    }
                } catch (JSONException e) {
                    // putOpt throws only for invalid values such as non-finite numbers; on failure
                    // the fields added so far are still returned.
                    e.printStackTrace();
                }
                return object.toString();
            }

        }


        /**
         * Switch for the MV feature: a status flag plus a code and message saved alongside it,
         * read back as false, 0 and "" when absent.
         */
        public static final class MV {
            private static final String statusKey = "sp_key_mv_switch_status";
            private static final String codeKey = "sp_key_mv_switch_code";
            private static final String messageKey = "sp_key_mv_switch_message";

            private static void saveMV(GameSDKOption.MvOption option) {
                if (option != null) {
                    getPrefs().put(statusKey, option.getStatus());
                    getPrefs().put(codeKey, option.getCode());
                    getPrefs().put(messageKey, option.getMessage());
                }
            }

            public static boolean mvEnable() {
                return getPrefs().getBoolean(statusKey, false);
            }

            public static int getCode() {
                return getPrefs().getInt(codeKey, 0);
            }

            public static String getMessage() {
                return getPrefs().getString(messageKey, "");
            }

        }

        /**
         * Same status/code/message layout as MV, for screen recording, under its own keys.
         */
        public static final class ScreenRecord {
            private static final String statusKey = "sp_key_record_screen_switch_status";
            private static final String codeKey = "sp_key_record_screen_switch_code";
            private static final String messageKey = "sp_key_record_screen_switch_message";

            private static void saveScreenRecord(GameSDKOption.ScreenRecordOption option) {
                if (option != null) {
                    getPrefs().put(statusKey, option.getStatus());
                    getPrefs().put(codeKey, option.getCode());
                    getPrefs().put(messageKey, option.getMessage());
                }
            }

            public static boolean recordScreenEnable() {
                return getPrefs().getBoolean(statusKey, false);
            }

            public static int getCode() {
                return getPrefs().getInt(codeKey, 0);
            }

            public static String getMessage() {
                return getPrefs().getString(messageKey, "");
            }

        }

        /**
         * Video-editing settings: the encoder choice, a share topic, and download URLs paired with
         * checksums for effect and background-music resources.
         */
        public static final class VE {
            private static final String useHuaweiKey = "sp_key_ve_use_huawei_encoding";
            private static final String dyShareTopicKey = "sp_key_ve_dy_share_topic";
            private static final String effectUrlKey = "sp_key_effect_download_url";
            private static final String effectChecksumKey = "sp_key_effect_checksum";
            private static final String bgmUrlKey = "sp_key_bgm_download_url";
            private static final String bgmChecksumKey = "sp_key_bgm_checksum";

            /**
             * Each URL is stored next to its checksum from the same option, so a later update
             * replaces both at once.
             */
            private static void saveVE(GameSDKOption.VeOption option) {
                if (option != null) {
                    getPrefs().put(useHuaweiKey, option.useHuaweiEncoding);
                    getPrefs().put(dyShareTopicKey, option.dyShareTopic);
                    getPrefs().put(effectUrlKey, option.effectDownloadUrl);
                    getPrefs().put(effectChecksumKey, option.effectChecksum);
                    getPrefs().put(bgmUrlKey, option.bgmDownloadUrl);
                    getPrefs().put(bgmChecksumKey, option.bgmChecksum);
                }
            }

            /**
             * 视频编码能力：用华为还是用自己的，默认false用自己的，true用华为的
             */
            public static boolean useHuaWeiEncoding() {
                return getPrefs().getBoolean(useHuaweiKey, false);
            }

            public static String getDyShareTopic() {
                return getPrefs().getString(dyShareTopicKey, "");
            }


            public static String getEffectDownloadUrl() {
                return getPrefs().getString(effectUrlKey, "");
            }

            /**
             * Returns the stored effect checksum string, or "" if none was saved.
             */
            public static String getEffectDownloadMD5() {
                return getPrefs().getString(effectChecksumKey, "");
            }

            public static String getBgmDownloadUrl() {
                return getPrefs().getString(bgmUrlKey, "");
            }

            public static String getBgmDownloadMD5() {
                return getPrefs().getString(bgmChecksumKey, "");
            }
        }

        /**
         * Splash-ad experiment settings. Group, enable flag and frequency come from the server,
         * while the load counter and last-load time are kept locally.
         */
        public static final class SplashAdTest {
            private static final String groupKey = "sp_key_splash_ad_config_group";
            private static final String enableKey = "sp_key_splash_ad_config_enable";
            private static final String frequencyKey = "sp_key_splash_ad_config_frequency";
            private static final String loadLastTimeKey = "sp_key_splash_ad_config_load_last_time";
            private static final String loadTimesOnDayKey = "sp_key_splash_ad_config_load_times_on_day";

            /**
             * Writes the new group before the isEnterGroup check, because that check reads the
             * group back from the store; the event is logged only for a recognised group name.
             */
            private static void saveSplashAdConfig(GameSDKOption.SplashAdOption option) {
                if (option != null) {
                    getPrefs().put(groupKey, option.group);
                    getPrefs().put(enableKey, option.enable);
                    getPrefs().put(frequencyKey, option.frequency);
                    if (isEnterGroup()) {
                        PageStater.V1.onEvent("Splash_ads", "group", getGroupType().getValue());
                    }
                }
            }

            /**
             * Enabled only when the stored value is exactly 1; 0, the default, and any other
             * number mean off.
             */
            public static boolean isOpen() {
                return getPrefs().getInt(enableKey, 0) == 1;
            }

            /**
             * True only when the stored group string is one of A, B1, B2 or B3; anything else
             * counts as not enrolled.
             */
            public static boolean isEnterGroup() {
                return getStoredGroup() != null;
            }

            /**
             * Decides whether one splash ad may load now and records this attempt in every case
             * that passes the first check. Each such call bumps the day's counter whether or not
             * it returns true, so it should be called once per load opportunity.
             */
            public static boolean isCanLoadAd() {
                // A disabled or unenrolled user returns here before the counter or timestamp is
                // touched.
                if (!(isOpen() && isEnterGroup())) {
                    return false;
                }
                int loadTimesOnDay = getLoadTimesOnDay();
                // A stored time from a previous day, or the 0 default, resets the count to zero,
                // so each day starts fresh.
                if (!DateUtils.isSameDay(System.currentTimeMillis(), getPrefs().getLong(loadLastTimeKey, 0L))) {
                    loadTimesOnDay = 0;
                }
                boolean canLoadAd = false;
                int loadFrequency = getAdLoadFrequency();
                GameSDKOption.SplashAdOption.SplashAdGroup group = getGroupType();
                // Group A never loads, B1 loads only on the first attempt of the day, and B3 loads
                // every time.
                switch (group) {
                    case A:
                        break;
                    case B1:
                        canLoadAd = loadTimesOnDay == 0;
                        break;
                    case B2:
                        // Example with frequency 3: counts 0, 1, 2, 3 give true, false, false,
                        // true, so the 1st and 4th attempts of the day load. A frequency of zero
                        // or less turns off throttling and avoids dividing by zero.
                        canLoadAd = loadFrequency <= 0 || loadTimesOnDay % loadFrequency == 0;
                        break;
                    case B3:
                        canLoadAd = true;
                        break;
                }
                // Saves the time and the incremented count after the decision, so the next call
                // compares against this attempt.
                getPrefs().put(loadLastTimeKey, System.currentTimeMillis());
                setLoadTimesOnDay(loadTimesOnDay + 1);
                return canLoadAd;
            }

            /**
             * Same as getStoredGroup but never null: an unknown or missing group maps to A, which
             * isCanLoadAd treats as never loading.
             */
            public static GameSDKOption.SplashAdOption.SplashAdGroup getGroupType() {
                GameSDKOption.SplashAdOption.SplashAdGroup group = getStoredGroup();
                if (group == null) {
                    group = GameSDKOption.SplashAdOption.SplashAdGroup.A;
                }
                return group;
            }

            public static int getAdLoadFrequency() {
                return getPrefs().getInt(frequencyKey, 0);
            }

            /**
             * The switch guards valueOf, so only the four known names are converted and any other
             * string yields null instead of an exception.
             */
            private static GameSDKOption.SplashAdOption.SplashAdGroup getStoredGroup() {
                String group = getPrefs().getString(groupKey);
                // TextUtils.isEmpty treats both null and "" as empty, so a missing key also
                // reaches the null return.
                if (!TextUtils.isEmpty(group)) {
                    switch (group) {
                        case "A":
                        case "B1":
                        case "B2":
                        case "B3":
                            return GameSDKOption.SplashAdOption.SplashAdGroup.valueOf(group);
                    }
                }
                return null;
            }

            /**
             * Raw stored count; isCanLoadAd discards it when the last load was on another day.
             */
            private static int getLoadTimesOnDay() {
                return getPrefs().getInt(loadTimesOnDayKey, 0);
            }

            private static void setLoadTimesOnDay(int time) {
                getPrefs().put(loadTimesOnDayKey, time);
            }
        }

        /**
         * Miscellaneous flags: catching is off by default, while detection is on by default.
         */
        public static class OtherConfig {
            private static final String enableCatchKey = "SP_KEY_ENABLE_CATCH";
            private static final String enableAdnDetectKey = "SP_KEY_ENABLE_ADN_DETECT";

            /**
             * Unlike most save methods here, this one writes both flags without checking the
             * option for null.
             */
            private static void saveOtherConfig(GameSDKOption.OtherConfigOption option) {
                getPrefs().put(enableCatchKey, option.enableCatch);
                getPrefs().put(enableAdnDetectKey, option.enableAdnDetect);
            }

            public static boolean isEnableCatch() {
                return getPrefs().getBoolean(enableCatchKey, false);
            }

            public static boolean enableAdnDetect() {
                //默认打开
                return getPrefs().getBoolean(enableAdnDetectKey, true);
            }
        }

        /**
         * Stores a single announcement URL; the getter returns "" until one is saved.
         */
        public static class Announcement {
            private static final String urlKey = "SP_KEY_ANNOUNCEMENT_URL";

            private static void saveAnnouncement(GameSDKOption.AnnouncementOption option) {
                getPrefs().put(urlKey, option.url);
            }

            public static String getAnnouncementUrl() {
                return getPrefs().getString(urlKey, "");
            }
        }

        /**
         * Stores the personal-protection page URL under its own key.
         */
        public static class PersonalProtection {
            private static final String urlKey = "SP_KEY_PERSONALPROTECTION_URL";

            private static void savePersonalProtection(GameSDKOption.PersonalProtectionOption option) {
                getPrefs().put(urlKey, option.url);
            }

            /**
             * Returns "" when no URL has been saved, so callers need to handle an empty link.
             */
            public static String getPersonalProtectionUrl() {
                return getPrefs().getString(urlKey, "");
            }
        }
    }
}
