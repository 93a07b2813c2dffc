/*
 * Parses the server's game config answer into typed option objects. parse() reads the data object,
 * using an empty one when json or data is missing, and reads each section with optX defaults so a
 * missing key never throws. Sections differ when absent: screenRecord, mv, ve, splashAd, vApp and
 * appUpgrade stay null. antiAddiction, ageTip, identifyAward, announcement, personalProtection and
 * otherConfig are always created with defaults.
 */
package com.ss.union.game.sdk.core.init.bean;

import org.json.JSONObject;

/**
 * 服务端下发的游戏配置（/game_sdk/.../config 的 data）
 */
public class GameSDKOption {
    public ScreenRecordOption screenRecord;
    public MvOption mv;
    public VeOption ve;
    public SplashAdOption splashAd;
    public AntiAddictionOption antiAddiction;
    public VAppOption vApp;
    public AgeTipOption ageTip;
    public AppUpgradeOption appUpgrade;
    public IdentifyAwardOption identifyAward;
    public AnnouncementOption announcement;
    public PersonalProtectionOption personalProtection;
    public OtherConfigOption otherConfig;

    /**
     * @param json the whole answer ({"message":..., "data":{...}}); absent parts keep their defaults.
     */
    public static GameSDKOption parse(JSONObject json) {
        // optJSONObject returns null when the key is missing or is not an object, so {"data":"x"}
        // also falls through to the empty object below.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        GameSDKOption option = new GameSDKOption();
        // screen_record and mv share SwitchOption.read, which reads status, code and message with
        // defaults false, 0 and empty.
        JSONObject o = data.optJSONObject("screen_record");
        if (o != null) {
            option.screenRecord = new ScreenRecordOption();
            option.screenRecord.read(o);
        }
        o = data.optJSONObject("mv");
        if (o != null) {
            option.mv = new MvOption();
            option.mv.read(o);
        }
        o = data.optJSONObject("ve");
        if (o != null) {
            VeOption ve = new VeOption();
            // Each ve key is read on its own; the strings default to empty and the flag to false.
            ve.useHuaweiEncoding = o.optBoolean("use_huawei_encoding", false);
            ve.dyShareTopic = o.optString("dy_share_topic", "");
            ve.effectDownloadUrl = o.optString("effect_download_url", "");
            ve.effectChecksum = o.optString("effect_checksum", "");
            ve.bgmDownloadUrl = o.optString("bgm_download_url", "");
            ve.bgmChecksum = o.optString("bgm_checksum", "");
            option.ve = ve;
        }
        o = data.optJSONObject("splash_ad");
        if (o != null) {
            SplashAdOption splashAd = new SplashAdOption();
            splashAd.group = o.optString("group", "");
            // enable and frequency are ints defaulting to 0, and group defaults to an empty
            // string.
            splashAd.enable = o.optInt("enable", 0);
            splashAd.frequency = o.optInt("frequency", 0);
            option.splashAd = splashAd;
        }
        o = data.optJSONObject("anti_addiction");
        // Created even without anti_addiction, so callers get a non-null object whose four members
        // all stay null in that case.
        option.antiAddiction = new AntiAddictionOption();
        if (o != null) {
            // account and device are null when their objects are missing, because
            // RealNameWindowOption.from returns null for a null section.
            option.antiAddiction.account = RealNameWindowOption.from(o.optJSONObject("account"));
            option.antiAddiction.device = RealNameWindowOption.from(o.optJSONObject("device"));
            JSONObject pay = o.optJSONObject("pay");
            if (pay != null) {
                option.antiAddiction.pay = new PayOption();
                // Unlike most flags here, this one defaults to true: a pay object without the key
                // still turns anti-addiction on for payment.
                option.antiAddiction.pay.enableAntiAddiction = pay.optBoolean("enable_anti_addiction", true);
            }
            JSONObject identify = o.optJSONObject("identify_config");
            if (identify != null) {
                option.antiAddiction.identifyConfig = new IdentifyConfigOption();
                // The style is default2 when identify_config is present but has no style key.
                option.antiAddiction.identifyConfig.style = identify.optString("style", "default2");
            }
        }
        o = data.optJSONObject("v_app");
        if (o != null) {
            VAppOption vApp = new VAppOption();
            vApp.canShow = o.optBoolean("can_show", false);
            vApp.icon = o.optString("icon", "");
            vApp.clickUrl = o.optString("click_url", "");
            option.vApp = vApp;
        }
        o = data.optJSONObject("age_tip");
        option.ageTip = new AgeTipOption();
        // ageTip is always set, and its content is empty when age_tip is missing.
        option.ageTip.content = o == null ? "" : o.optString("content", "");
        o = data.optJSONObject("app_upgrade");
        if (o != null) {
            option.appUpgrade = new AppUpgradeOption();
            // type "ApkUrl": url is the APK, otherwise a page opened in the browser
            option.appUpgrade.type = o.optString("type", "");
            option.appUpgrade.content = o.optString("content", "");
            option.appUpgrade.url = o.optString("url", "");
            option.appUpgrade.newVersion = o.optString("new_version", "");
            // isForce is false unless the section sets it.
            option.appUpgrade.isForce = o.optBoolean("is_force", false);
        }
        o = data.optJSONObject("identify_award");
        // A missing identify_award is read as an empty object, so every award field gets its
        // default (false or an empty string) and identifyAward is never null.
        if (o == null) {
            o = new JSONObject();
        }
        IdentifyAwardOption award = new IdentifyAwardOption();
        award.awardEnable = o.optBoolean("award_enable", false);
        award.awardName = o.optString("award_name", "");
        award.awardIcon = o.optString("award_icon", "");
        award.awardBanner = o.optString("award_banner", "");
        award.awardNameForBanner = o.optString("award_name_for_banner", "");
        award.awardCustomInfo = o.optString("award_custom_info", "");
        option.identifyAward = award;
        o = data.optJSONObject("announcement");
        option.announcement = new AnnouncementOption();
        // announcement and personal_protection each hold only a url, which is empty when the
        // section is missing.
        option.announcement.url = o == null ? "" : o.optString("url", "");
        o = data.optJSONObject("personal_protection");
        option.personalProtection = new PersonalProtectionOption();
        option.personalProtection.url = o == null ? "" : o.optString("url", "");
        o = data.optJSONObject("other_config");
        option.otherConfig = new OtherConfigOption();
        // The two flags default in opposite ways: enableCatch is true only when the key is true,
        // and enableAdnDetect is false only when the key is false. A missing other_config
        // therefore gives false and true.
        option.otherConfig.enableCatch = o != null && o.optBoolean("enable_catch", false);
        option.otherConfig.enableAdnDetect = o == null || o.optBoolean("enable_adn_detect", true);
        return option;
    }

    /**
     * Shared shape for the on/off sections; read is package-private, so only code in this package
     * fills it, and the getters expose the values read-only.
     */
    public static class SwitchOption {
        private boolean status;
        private int code;
        private String message;

        /**
         * Expects a non-null object; parse calls it only after a null check.
         */
        void read(JSONObject o) {
            status = o.optBoolean("status", false);
            code = o.optInt("code", 0);
            message = o.optString("message", "");
        }

        public boolean getStatus() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Empty subclasses that give the screen_record and mv sections their own types with the same
     * status, code and message fields.
     */
    public static class ScreenRecordOption extends SwitchOption {
    }

    public static class MvOption extends SwitchOption {
    }

    public static class VeOption {
        public boolean useHuaweiEncoding;
        public String dyShareTopic;
        public String effectDownloadUrl;
        public String effectChecksum;
        public String bgmDownloadUrl;
        public String bgmChecksum;
    }

    public static class SplashAdOption {
        public String group;
        /**
         * enable is kept as an int, not a boolean, just as it is read from the answer.
         */
        public int enable;
        public int frequency;

        public enum SplashAdGroup {
            A, B1, B2, B3;

            /**
             * Returns the constant's name, e.g. B1 gives "B1".
             */
            public String getValue() {
                return name();
            }
        }
    }

    public static class AntiAddictionOption {
        public RealNameWindowOption account;
        public RealNameWindowOption device;
        /**
         * pay and identifyConfig stay null unless their objects are present inside anti_addiction.
         */
        public PayOption pay;
        public IdentifyConfigOption identifyConfig;
    }

    public static class RealNameWindowOption {
        public boolean showRealNameWindowAuto;
        public boolean realNameWindowCanClose;

        /**
         * Returns null for a missing section rather than a default object, so users of account and
         * device must check for null.
         */
        static RealNameWindowOption from(JSONObject o) {
            if (o == null) {
                return null;
            }
            RealNameWindowOption option = new RealNameWindowOption();
            // A present section without these keys shows the window automatically (true) and does
            // not let it close (false).
            option.showRealNameWindowAuto = o.optBoolean("show_real_name_window_auto", true);
            option.realNameWindowCanClose = o.optBoolean("real_name_window_can_close", false);
            return option;
        }
    }

    public static class PayOption {
        public boolean enableAntiAddiction;
    }

    public static class IdentifyConfigOption {
        public String style;
    }

    public static class VAppOption {
        public boolean canShow;
        public String icon;
        public String clickUrl;
    }

    public static class AgeTipOption {
        public String content;
    }

    public static class AppUpgradeOption {
        public String type;
        public String content;
        public String url;
        public String newVersion;
        public boolean isForce;
    }

    public static class IdentifyAwardOption {
        public boolean awardEnable;
        public String awardName;
        public String awardIcon;
        public String awardBanner;
        public String awardNameForBanner;
        public String awardCustomInfo;
    }

    public static class AnnouncementOption {
        public String url;
    }

    public static class PersonalProtectionOption {
        public String url;
    }

    public static class OtherConfigOption {
        public boolean enableCatch;
        public boolean enableAdnDetect;
    }
}
