/*
 * Logging helpers that send every message to LogUtils under one shared tag. The nested Pay,
 * Account and UniversalCmd classes put their own label in front of the text, e.g. Pay.d("x") logs
 * "V_PAY:x".
 */
package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class VLog {

    private static final String TAG = "DevKit_VCenter";

    /**
     * The d and e forms make the same LogUtils.log call, so the level is not passed along.
     */
    public static void d(String msg) {
        LogUtils.log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.log(TAG, tag + ":" + msg);
    }

    public static void e(String msg) {
        LogUtils.log(TAG, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.log(TAG, tag + ":" + msg);
    }


    /**
     * 支付通用命令日志
     */
    public static class Pay {
        /**
         * This tag shadows the outer one and ends up in the message text, not as the log tag.
         */
        private static final String TAG = "V_PAY";

        public static void d(String msg) {
            VLog.d(TAG, msg);
        }

        public static void e(String msg) {
            VLog.e(TAG, msg);
        }
    }


    /**
     * 账号通用命令日志
     */
    public static class Account {
        private static final String TAG = "V_Account";

        public static void d(String msg) {
            VLog.d(TAG, msg);
        }

        public static void e(String msg) {
            VLog.e(TAG, msg);
        }
    }


    /**
     * 通用命令日志
     */
    public static class UniversalCmd {
        private static final String TAG = "V_UniversalCmd";

        public static void d(String msg) {
            VLog.d(TAG, msg);
        }

        public static void e(String msg) {
            VLog.e(TAG, msg);
        }
    }

}
