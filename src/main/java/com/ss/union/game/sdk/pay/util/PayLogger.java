/*
 * Sends pay messages to LogUtils under one fixed tag per payment flow; log is only a shorter alias
 * for logPay.
 */
package com.ss.union.game.sdk.pay.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class PayLogger {

    public static void logPay(String msg) {
        LogUtils.log("Pay 支付", msg);
    }

    public static void log(String msg) {
        logPay(msg);
    }

    public static void logPayAccount(String msg) {
        LogUtils.log("Pay_account 账号支付", msg);
    }

    public static void logPayOnAccount(String msg) {
        LogUtils.log("Pay_on_account 无账号支付", msg);
    }
}
