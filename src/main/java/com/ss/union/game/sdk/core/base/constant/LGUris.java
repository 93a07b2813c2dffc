/*
 * Builds the base URLs for SDK requests. When the JVM system property is set, its value overrides
 * everything: onlineHost returns it as is, and path appends the suffix to it. Otherwise
 * getCurrentDomain picks a host from currentEnv. If that is null, it picks from the app's debug
 * flag, and the host is prefixed with https. getServerEnv maps the chosen host back to a label for
 * reporting.
 */
package com.ss.union.game.sdk.core.base.constant;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

public final class LGUris {
    /**
     * 延时预览环境
     */
    public final static String API_HOST_PREVIEW_OHAYOO = "preview.gamesdk.example";
    /**
     * boe
     */
    private final static String boeHost = "boe.gamesdk.example";
    /**
     * 测试沙箱环境
     */
    private final static String sandboxHost = "sandbox.gamesdk.example";

    /**
     * 线上正式域名
     */
    private final static String releaseHost = "gamesdk.example";

    private final static String httpsPrefix = "https://";
    private final static String httpPrefix = "http://";
    /** 设置时所有请求发往该地址（如本地的后端替身 http://127.0.0.1:PORT） */
    private final static String SERVER_URL_PROPERTY = "lg.sdk.server.url";

    /**
     * 当前环境
     * null为默认环境，debug默认是sandbox环境，release默认是online环境
     * 测试环境在任何情况下请改为null，不然上架后就变成boe环境，有安全隐患
     */
    private static Environment currentEnv;

    private enum Environment {
        /**
         * 线上环境
         */
        ONLINE,
        /**
         * 线上预览环境
         */
        PREVIEW_ONLINE,
        /**
         * boe环境
         */
        BOE,
        /**
         * sandBox环境
         */
        SEND_BOX,
    }

    public static String onlineHost() {
        // The property value is used as a complete base URL with its own scheme, so no https
        // prefix is added. Without the property this method ignores currentEnv and the debug flag
        // and always returns the release host.
        if (System.getProperty(SERVER_URL_PROPERTY) != null) return System.getProperty(SERVER_URL_PROPERTY);
        return httpsPrefix + releaseHost;
    }

    /**
     * 获取完整请求地址
     */
    public static String path(String pathSuffix) {
        if (System.getProperty(SERVER_URL_PROPERTY) != null) return System.getProperty(SERVER_URL_PROPERTY) + pathSuffix;
        return httpsPrefix + getCurrentDomain() + pathSuffix;
    }

    public static String getCurrentDomain() {
        String host = releaseHost;
        // A null environment means the default: debug builds go to the sandbox host, all others
        // keep the release host.
        if (currentEnv == null) {
            if (ConfigManager.AppConfig.isDebug()) {
                //debug默认是测试环境
                host = sandboxHost;
            }
            return host;
        } else {
            switch (currentEnv) {
                case SEND_BOX:
                    host = sandboxHost;
                    break;
                case BOE:
                    host = boeHost;
                    break;
                case PREVIEW_ONLINE:
                    host = API_HOST_PREVIEW_OHAYOO;
                    break;
                case ONLINE:
                // ONLINE and any value not listed keep the release host assigned at the top of the
                // method.
                default://默认线上环境
                    break;
            }
            return host;
        }
    }

    public static boolean isReleaseEnv() {
        // True only for the default environment in a non-debug build, so an explicitly chosen
        // ONLINE environment still returns false.
        return currentEnv == null && !ConfigManager.AppConfig.isDebug();
    }

    /**
     * sandbox、prev、online、boe、unknown(如果有自定义线可以都归在这里)
     */
    public static String getServerEnv() {
        // Each known host maps to a fixed label. Any other non-empty host is returned unchanged,
        // and only an empty host gives "unknown".
        String host = getCurrentDomain();
        if (!TextUtils.isEmpty(host)) {
            if (boeHost.equals(host)) {
                return "BOE";
            } else if (sandboxHost.equals(host)) {
                return "SANDBOX";
            } else if (API_HOST_PREVIEW_OHAYOO.equals(host)) {
                return "PREVIEW";
            } else if (releaseHost.equals(host)) {
                return "RELEASE";
            } else {
                return host;
            }
        } else {
            return "unknown";
        }
    }

}
