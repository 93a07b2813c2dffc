/*
 * Static helpers that pass a message to LogUtils under a fixed tag per feature. Each tag starts
 * with Devkit followed by a topic label, so one feature's logs can be filtered together.
 */
package com.ss.union.game.sdk.core.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class LogDevKitUtils {
    /**
     * The general log uses the bare Devkit tag. The other helpers append a feature name, such as
     * upgrade for AppUpgradeFragment's calls.
     */
    public static void log(String msg) {
        LogUtils.log("Devkit", msg);
    }

    public static void logAntiAddiction(String msg) {
        LogUtils.log("Devkit_addiction 防沉迷", msg);
    }

    public static void logDeviceAntiAddiction(String msg) {
        LogUtils.log("Devkit_addiction_device 设备防沉迷", msg);
    }

    public static void logUpgrade(String msg) {
        LogUtils.log("Devkit_upgrade 升级", msg);
    }

    public static void logBrowser(String msg) {
        LogUtils.log("Devkit_browser 浏览器", msg);
    }

    public static void logRealName(String msg) {
        LogUtils.log("Devkit_real_name 实名认证", msg);
    }

    public static void logPermission(String msg) {
        LogUtils.log("Devkit_permission 权限", msg);
    }

    public static void logSplash(String msg) {
        LogUtils.log("Devkit_splash 开屏特效", msg);
    }

    public static void logPrivacy(String msg) {
        LogUtils.log("Devkit_privacy 隐私政策", msg);
    }

    public static void logSensitiveWord(String msg) {
        LogUtils.log("Devkit_sensitive_words 敏感词", msg);
    }

    public static void logAnnounce(String msg) {
        LogUtils.log("Devkit_Announcement 公告", msg);
    }

    public static void logPersonalProtection(String msg) {
        LogUtils.log("Devkit_PersonalProtection 个保法简化", msg);
    }
}
